package obvira;

import java.util.Comparator;

/**
 * Orders contacts by their listed name, ignoring case. The name already starts with the last
 * name, or with the first name when Options' "SortFname" is "True", so that is the sort order.
 */
final class ContactComparator implements Comparator<ContactEntry> {

    @Override
    public final int compare(ContactEntry first, ContactEntry second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
