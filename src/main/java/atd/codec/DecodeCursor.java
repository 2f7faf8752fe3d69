package atd.codec;

// Position of an outlined hidden-string decoder.
public final class DecodeCursor {
    public int seed;
    public int index;
}
