/*
 * Precomputes exponent and log tables so that multiply and inverse become table lookups, and holds
 * the zero and one polynomials over this field.
 */
package ecc;

import poly.FieldPolynomial;

// GF(size) built from a primitive polynomial; defaultField is QR code's GF(256).
public final class GaloisField {
    public static final GaloisField defaultField = new GaloisField(0x011D, 256, 0);

    public final int[] expTable;
    public final int[] logTable;
    public final int size;
    public final int generatorBase;
    public final FieldPolynomial zero;
    public final FieldPolynomial one;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        // x starts at 1 and doubles each step; once it reaches size, it is XORed with primitive
        // and masked. For the default field, 128*2 = 256 becomes (256 ^ 0x11D) & 255 = 29.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // Stops before size - 1, because for a primitive polynomial expTable[size - 1] wraps back
        // to 1 and would overwrite logTable[1]. logTable[0] stays 0 and has no meaning.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new FieldPolynomial(this, new int[]{0});
        one = new FieldPolynomial(this, new int[]{1});
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Logs add modulo size - 1. For example, 2 * 128 has logs 1 and 7, so the result is exp[8]
        // = 29.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // size - 1 - log a is the log of the inverse, so inverse(2) is exp[254] in GF(256).
        // inverse(1) reads exp[size - 1], which is 1.
        return expTable[size - logTable[a] - 1];
    }
}
