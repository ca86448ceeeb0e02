package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.PriorityQueue;

/**
 * Packs course text into the stream that GCoreCompress.UnZipper reads: the decimal header
 * "<cnt_of_codes>/<cnt_of_encoded_bits> ", then the code table (3 bits W, then per code 8 bits
 * byte value, W+1 bits code length L and L code bits), padding to the byte end, one filler byte
 * that the reader consumes and ignores, and the Huffman coded bits. Every bit is written MSB first.
 */
public final class CoursePacker {
    private CoursePacker() {
    }

    /** Packs text with a Huffman code built from its byte frequencies. */
    public static byte[] pack(byte[] text) {
        long[] freq = new long[256];
        for (byte b : text) {
            freq[b & 0xFF]++;
        }
        int[] len = codeLengths(freq);
        int count = 0, maxLen = 0;
        long bits = 0;
        for (int s = 0; s < 256; s++) {
            if (len[s] > 0) {
                count++;
                maxLen = Math.max(maxLen, len[s]);
                bits += freq[s] * len[s];
            }
        }
        // The reader keeps a code behind a sentinel 1 bit in an int, and its bit count in an int.
        if (maxLen > 30 || bits > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("text too large to pack");
        }
        // Canonical codes: ordered by length, then byte value.
        int[] order = new int[count];
        int[] code = new int[256];
        int k = 0;
        for (int l = 1; l <= maxLen; l++) {
            for (int s = 0; s < 256; s++) {
                if (len[s] == l) {
                    order[k++] = s;
                }
            }
        }
        int next = 0;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                next = (next + 1) << (len[order[i]] - len[order[i - 1]]);
            }
            code[order[i]] = next;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = (count + "/" + bits + " ").getBytes(StandardCharsets.US_ASCII);
        out.write(header, 0, header.length);
        int w = Math.max(1, 32 - Integer.numberOfLeadingZeros(maxLen)); // width of a length field
        Bits table = new Bits(out);
        table.put(w - 1, 3);
        for (int s : order) {
            table.put(s, 8);
            table.put(len[s], w);
            table.put(code[s], len[s]);
        }
        table.flush();
        out.write(0); // filler byte, read past and never used
        Bits data = new Bits(out);
        for (byte b : text) {
            data.put(code[b & 0xFF], len[b & 0xFF]);
        }
        data.flush();
        return out.toByteArray();
    }

    /** Huffman code lengths per byte value; 0 for absent bytes, 1 when only one byte occurs. */
    static int[] codeLengths(long[] freq) {
        int[] len = new int[256];
        int[] parent = new int[512];
        long[] weight = new long[512];
        PriorityQueue<Integer> queue = new PriorityQueue<>(
                (a, b) -> weight[a] != weight[b] ? Long.compare(weight[a], weight[b]) : Integer.compare(a, b));
        for (int s = 0; s < 256; s++) {
            if (freq[s] > 0) {
                weight[s] = freq[s];
                queue.add(s);
            }
        }
        if (queue.size() == 1) {
            len[queue.peek()] = 1;
            return len;
        }
        int node = 256;
        while (queue.size() > 1) {
            int a = queue.poll(), b = queue.poll();
            weight[node] = weight[a] + weight[b];
            parent[a] = node;
            parent[b] = node;
            queue.add(node++);
        }
        int root = node - 1;
        for (int s = 0; s < 256; s++) {
            if (freq[s] > 0) {
                for (int n = s; n != root; n = parent[n]) {
                    len[s]++;
                }
            }
        }
        return len;
    }

    /** MSB-first bit writer; flush pads the last byte with zero bits. */
    private static final class Bits {
        private final ByteArrayOutputStream out;
        private int acc, used;

        Bits(ByteArrayOutputStream out) {
            this.out = out;
        }

        void put(int value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                acc = (acc << 1) | ((value >>> i) & 1);
                if (++used == 8) {
                    out.write(acc);
                    acc = 0;
                    used = 0;
                }
            }
        }

        void flush() {
            if (used > 0) {
                put(0, 8 - used);
            }
        }
    }
}
