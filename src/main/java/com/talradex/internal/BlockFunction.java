package com.talradex.internal;

/**
 * Template of a 512-bit block function: subclasses supply the word reads and writes, the key setup,
 * the quarter round, the rotation, the counter step and the block itself.
 */
public abstract class BlockFunction {
    // Reads a little-endian word at offset
    protected abstract int readWord(byte[] data, int offset);

    // Builds the 16-word state from the key
    protected abstract int[] initState(byte[] key);

    // Rotates left
    protected abstract int rotateLeft(int value, int shift);

    // Writes a word as four bytes at offset
    protected abstract void writeWord(int[] output, int offset, int word);

    // Quarter round on four words of the state
    protected abstract void quarterRound(int[] state, int idxA, int idxB, int idxC, int idxD);

    // Advances the block counter
    protected abstract void advanceCounter(int[] state);

    // Computes one output block from the state
    protected abstract void computeBlock(int[] input, int[] output);
}
