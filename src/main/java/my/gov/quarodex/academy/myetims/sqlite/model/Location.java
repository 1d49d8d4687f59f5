/*
 * Holds one course location, filled through its setters because it has no constructor taking
 * values; MainActivity sets both before storing it.
 */
package my.gov.quarodex.academy.myetims.sqlite.model;

/**
 * A course location as stored in the location table.
 */
public class Location {
    int id;
    String location;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
