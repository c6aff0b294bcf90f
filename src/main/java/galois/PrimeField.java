package galois;

import callbacks.MultiTaskCallback;

/**
 * Arithmetic modulo a prime (929 for PDF417 codewords): exponent and logarithm tables of a
 * generator, and the zero and one polynomials over the field.
 */
public final class PrimeField {
    public final int modulus;
    public final int[] expTable;
    public final int[] logTable;
    public final MultiTaskCallback zero;
    public final MultiTaskCallback one;

    public PrimeField(int modulus, int generator) {
        this.modulus = modulus;
        this.expTable = new int[modulus];
        this.logTable = new int[modulus];
        int x = 1;
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        this.zero = new MultiTaskCallback(this, new int[]{0});
        this.one = new MultiTaskCallback(this, new int[]{1});
    }

    public int add(int a, int b) {
        return (a + b) % modulus;
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }
}
