package atd.strings;

// Position of an outlined hidden-string decoder.
public final class BlockCursor {
    public int index;
}
