/*
 * Three public string fields, berichtcode, berichttekst and taalcode, that callers read and write
 * directly.
 */
package adlog.more.bmindlight.model;

public class MindfulnessBerichtRecord {
	
    public String berichtcode;
    public String berichttekst;
    public String taalcode;

}
