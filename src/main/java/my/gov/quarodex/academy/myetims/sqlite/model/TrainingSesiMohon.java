/*
 * Plain data holder for one record, with an integer id and string fields; only id has a getter.
 */
package my.gov.quarodex.academy.myetims.sqlite.model;

public class TrainingSesiMohon {
    /**
     * Fields have package access, so code in this package sets them directly; id is zero until
     * set.
     */
    int id;
    String namakursus;
    String penganjur;
    String lokasi;
    String tarikh;
    String status;
    String arahan;
    String masa_lapor;
    String tarikh_lapor;
    String imageUri;
    String contact_attention;
    String contact_email;
    String contact_fax;
    String contact_phone;

    public int getId() {
        return id;
    }
}
