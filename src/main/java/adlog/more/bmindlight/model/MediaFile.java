/*
 * Wraps a list of MediaFileRecord entries in one public field that has no accessors and no initial
 * value.
 */
package adlog.more.bmindlight.model;

import java.util.List;

public class MediaFile {

    public List<MediaFileRecord> mediafilerecords;
    
}
