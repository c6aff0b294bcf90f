/*
 * A plain holder for six String fields, with no behaviour.
 */
package app.data;

public final class TextRecordA {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
}
