/*
 * Groups public fields that callers read and write directly for one record: naam, omschrijving,
 * bestandsgrootte, two file names, two qbuid strings, prijs, taalcode, a gratis flag and
 * mediaduurminuten.
 */
package adlog.more.bmindlight.model;

public class MediaFileRecord {
	
    public String naam;
    public String omschrijving;
    public int bestandsgrootte;
    public String bestandsnaam;
    public String icoonbestandsnaam;
    public String bestandsqbuid;
    public String icoonbestandsqbuid;
    public float prijs;
    public String taalcode;
    public boolean gratis;
    public int mediaduurminuten;
 	
}
