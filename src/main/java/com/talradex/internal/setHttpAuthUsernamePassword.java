package com.talradex.internal;

/**
 * Template of a 512-bit block function: subclasses supply the word reads and writes, the key setup,
 * the quarter round, the rotation, the counter step and the block itself.
 */
public abstract class setHttpAuthUsernamePassword {
    // Reads a little-endian word at offset
    protected abstract int setCompoundDrawableTintBlendMode(byte[] data, int offset);

    // Builds the 16-word state from the key
    protected abstract int[] setCompoundDrawableTintBlendMode(byte[] key);

    // Rotates left
    protected abstract int setCompoundDrawableTintBlendMode(int value, int shift);

    // Writes a word as four bytes at offset
    protected abstract void setX(int[] output, int offset, int word);

    // Quarter round on four words of the state
    protected abstract void setX(int[] state, int idxA, int idxB, int idxC, int idxD);

    // Advances the block counter
    protected abstract void setX(int[] state);

    // Computes one output block from the state
    protected abstract void ConfigInstanceConfigSerializationProxy(int[] input, int[] output);
}
