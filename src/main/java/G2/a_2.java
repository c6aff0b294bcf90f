package G2;

import X0.k_2;

/**
 * Galois field GF(size) for Reed-Solomon decoding, built from a primitive polynomial: a is the
 * exponent table, b the logarithm table, c and d the zero and one polynomials, e the size and g
 * the generator base.
 */
public final class a_2 {
    public final int[] a;
    public final int[] b;
    public final k_2 c;
    public final k_2 d;
    public final int e;
    public final int f;
    public final int g;

    public a_2(int primitive, int size, int generatorBase) {
        this.f = primitive;
        this.e = size;
        this.g = generatorBase;
        this.a = new int[size];
        this.b = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            a[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        for (int i = 0; i < size - 1; i++) {
            b[a[i]] = i;
        }
        this.c = new k_2(this, new int[]{0});
        this.d = new k_2(this, new int[]{1});
    }

    /** The multiplicative inverse of x (x must not be 0). */
    public int a(int x) {
        if (x == 0) {
            throw new ArithmeticException();
        }
        return a[e - b[x] - 1];
    }

    /** The product of x and y. */
    public int b(int x, int y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        return a[(b[x] + b[y]) % (e - 1)];
    }
}
