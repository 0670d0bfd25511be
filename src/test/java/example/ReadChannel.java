/*
 * Reads a channel configuration from an APK file. readPayload finds the end-of-central-directory
 * record in the file's tail, prefers a payload from the signing block located through the central
 * directory offset, and otherwise falls back to the record's comment. main wraps readPayload in a
 * ConfigStore whose load opens the path in args[0]. It passes that store twice to
 * ApkChannelReader.readChannelConfig and prints the resulting payload and source, or the failure.
 */
package example;

import app.channel.ApkChannelReader;
import app.channel.ConfigStore;
import app.channel.JsonPayload;
import app.channel.OffsetInput;
import app.channel.RepresentationHolder;
import app.channel.ResultCallback;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;

// Prints the channel configuration of the APK named on the command line.
public final class ReadChannel {

    public static void main(String[] args) {
        // One anonymous object serves as both store arguments, and its store only prints what it
        // is given.
        ConfigStore store = new ConfigStore() {
            @Override
            public JsonPayload load() throws IOException {
                return readPayload(args[0]);
            }

            @Override
            public void store(RepresentationHolder config) {
                System.out.println("stored: " + config.payload);
            }
        };
        try {
            RepresentationHolder config = ApkChannelReader.readChannelConfig(new HashMap<>(), store, store);
            System.out.println("json: " + config.payload);
            System.out.println("source: " + config.segmentIndex);
        } catch (IllegalStateException exception) {
            System.out.println(exception.getMessage() + ": " + exception.getCause());
        }
    }

    /** The signing block's ARFB pair, else the ARFB record in the EOCD comment, else null. */
    static JsonPayload readPayload(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // The EOCD record is 22 bytes plus a comment of at most 65,535 bytes.
            int tailSize = (int) Math.min(file.length(), 65557);
            byte[] tail = new byte[tailSize];
            // The tail is the last tailSize bytes; for a 100-byte file it is the whole file.
            file.seek(file.length() - tailSize);
            file.readFully(tail);
            // Scanning backwards from the last offset where a full 22-byte record fits finds the
            // signature nearest the end first; in a 100-byte file the scan starts at 78.
            for (int eocd = tailSize - 22; eocd >= 0; eocd--) {
                if (ApkChannelReader.regionMatches(tail, eocd, ApkChannelReader.EOCD_SIGNATURE)) {
                    // The central directory offset sits 16 bytes into the record, and the comment
                    // length sits at 20.
                    long centralDirectoryOffset = littleEndian(tail, eocd + 16, 4);
                    int commentStart = eocd + 22;
                    // Clamping to tailSize stops a comment length larger than the bytes actually
                    // present from reading past the tail.
                    int commentEnd = (int) Math.min(tailSize, commentStart + littleEndian(tail, eocd + 20, 2));
                    ResultCallback block = ApkChannelReader.readSigningBlock(file, centralDirectoryOffset);
                    // A missing block, or a block without a target, falls through to the comment.
                    if (block != null && block.target != null) {
                        return (JsonPayload) block.target;
                    }
                    return ApkChannelReader.readEocdComment(
                            new OffsetInput(Arrays.copyOfRange(tail, commentStart, commentEnd), 0));
                }
            }
            // No signature anywhere in the tail means no payload.
            return null;
        }
    }

    static long littleEndian(byte[] bytes, int offset, int length) {
        long value = 0;
        // Bytes are taken from the highest address down, with each later byte shifted in below the
        // earlier ones, so bytes 0x01 0x02 give 0x0201, or 513; masking with 0xFFL stops negative
        // bytes from sign-extending.
        for (int index = length - 1; index >= 0; index--) {
            value = (value << 8) | (bytes[offset + index] & 0xFFL);
        }
        return value;
    }
}
