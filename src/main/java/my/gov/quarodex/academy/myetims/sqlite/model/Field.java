/*
 * Holds one field of study from the server: an id and a name, both set once in the constructor.
 */
package my.gov.quarodex.academy.myetims.sqlite.model;

/**
 * A field of study (bidang) as stored in the field table.
 */
public class Field {
    int id;
    String field;

    public Field(int id, String field) {
        this.id = id;
        this.field = field;
    }

    public int getId() {
        return id;
    }

    public String getField() {
        return field;
    }
}
