package atd.strings;

// Position of an outlined hidden-string decoder.
public final class IndexCursor {
    public int key;
    public int index;
}
