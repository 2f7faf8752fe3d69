package decoder.state;

// Position of an outlined hidden-string decoder.
public final class IndexHolder {
    public int index;
}
