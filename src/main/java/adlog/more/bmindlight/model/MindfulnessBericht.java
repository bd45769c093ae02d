/*
 * Wraps a list of MindfulnessBerichtRecord entries in a single public field that callers set and
 * read directly.
 */
package adlog.more.bmindlight.model;

import java.util.List;

public class MindfulnessBericht {

    public List<MindfulnessBerichtRecord> mindfulnessberichtrecords;
    
}
