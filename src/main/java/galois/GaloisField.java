/*
 * Builds exponent and logarithm tables once, so each product and inverse takes only table lookups.
 */
package galois;

/**
 * Galois field GF(size) for Reed-Solomon decoding, built from a primitive polynomial.
 */
public final class GaloisField {
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPolynomial zero;
    public final GaloisPolynomial one;
    public final int size;
    public final int primitive;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        // Each step doubles x. When it overflows, it is reduced by the primitive polynomial: with
        // size 256 and primitive 285, 128 doubles to 256, and 256 ^ 285 = 29.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // The last exponent entry repeats 1, so only size-1 logs are filled. logTable[0] stays
        // unused because 0 has no logarithm.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        this.zero = new GaloisPolynomial(this, new int[]{0});
        this.one = new GaloisPolynomial(this, new int[]{1});
    }

    /** The multiplicative inverse of x (x must not be 0). */
    public int inverse(int x) {
        if (x == 0) {
            throw new ArithmeticException();
        }
        // Since x^(size-1) = 1, the inverse is the exponent size-1-log x.
        return expTable[size - logTable[x] - 1];
    }

    /** The product of x and y. */
    public int multiply(int x, int y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        // Exponents add modulo size-1, which is the order of the nonzero elements.
        return expTable[(logTable[x] + logTable[y]) % (size - 1)];
    }
}
