package obvira;

/**
 * One contact as frmEditContacts lists it: the record's ID and the name as shown in the list
 * (last name first unless contacts are sorted by first name).
 */
final class ContactEntry {

    private String id;
    private String name;

    final String getId() {
        return this.id;
    }

    final void setId(String id) {
        this.id = id;
    }

    final String getName() {
        return this.name;
    }

    final void setName(String name) {
        this.name = name;
    }
}
