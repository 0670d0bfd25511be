/*
 * Reads channel configuration into a RepresentationHolder, and parses a length-prefixed JSON
 * record from one of two binary locations. readChannelConfig first reuses JSON already in the
 * caller's map, then tries the map's individual keys, and last asks a ConfigStore to load a
 * payload; it hands any fresh result to a second ConfigStore. readEocdComment parses one record
 * from a byte array. readSigningBlock walks a size-prefixed block of id/value pairs that ends at a
 * given file size and picks out one pair's JSON. Both parsers read little-endian integers and
 * share the 8192-byte JSON limit and the strict UTF-8 check.
 */
package app.channel;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import log.Logs;

import org.json.JSONObject;

public abstract class ApkChannelReader {

    public static final byte[] EOCD_SIGNATURE = {0x50, 0x4B, 0x05, 0x06};

    public static final byte[] SIGNING_BLOCK_MAGIC = {
            0x41, 0x50, 0x4B, 0x20, 0x53, 0x69, 0x67, 0x20,
            0x42, 0x6C, 0x6F, 0x63, 0x6B, 0x20, 0x34, 0x32
    };

    public static final byte[] ARFB_MAGIC = {0x41, 0x52, 0x46, 0x42};

    public static RepresentationHolder
    readChannelConfig(final Map currentConfig, final ConfigStore configProvider, final ConfigStore configUpdater)
    {
        // A read already marked complete, or a stored payload_json entry, is parsed again and
        // neither store is called. A payload_json value that is not a String becomes "" and yields
        // the empty holder.
        if (Boolean.TRUE.equals(currentConfig.get("read_complete"))
                || currentConfig.containsKey("payload_json"))
        {
            return parseConfig(RepresentationHolder.stringOrEmpty(currentConfig.get("payload_json")));
        }
        try
        {
            final RepresentationHolder readConfig;
            // Any one of these four keys is enough to build the JSON from the map. An absent key
            // becomes "" or 0 in the JSON.
            if (currentConfig.containsKey("fbc")
                    || currentConfig.containsKey("ic")
                    || currentConfig.containsKey("tenant_id")
                    || currentConfig.containsKey("timestamp"))
            {
                final JSONObject json = new JSONObject();
                json.put("fbc", RepresentationHolder.stringOrEmpty(currentConfig.get("fbc")));
                json.put("ic", RepresentationHolder.stringOrEmpty(currentConfig.get("ic")));
                final Object tenantId = currentConfig.get("tenant_id");
                // A non-numeric tenant_id becomes 0 and a negative one is clamped, e.g. -3 becomes
                // 0. The key is renamed to tenantId, which is the name parseConfig reads back.
                json.put("tenantId", tenantId instanceof Number ? Math.max(0L, ((Number) tenantId).longValue()) : 0L);
                final Object timestamp = currentConfig.get("timestamp");
                json.put("ts", timestamp instanceof Number ? Math.max(0L, ((Number) timestamp).longValue()) : 0L);
                readConfig = parseConfig(json.toString());
            }
            else
            {
                // A null payload from the provider gives the empty holder. JSON the provider
                // returns that cannot be parsed throws, and that error is wrapped below.
                final JsonPayload readPayload = configProvider.load();
                readConfig = RepresentationHolder.fromPayload(readPayload);
            }
            // A failure to store is swallowed, so a value that was read is still returned.
            try
            {
                configUpdater.store(readConfig);
            }
            catch (final Exception ignored)
            {
            }
            return readConfig;
        }
        catch (final Exception exception)
        {
            // Every failure from building or loading arrives here as an IllegalStateException.
            // Store failures do not, because they were caught above.
            throw new IllegalStateException("Unable to read channel configuration", exception);
        }
    }

    public static
    RepresentationHolder parseConfig(final String payloadJson)
    {
        // An empty string and unparsable JSON both end in the empty holder, and neither throws.
        // Values that parse are tagged with the source "sharedPreferences".
        if (!payloadJson.isEmpty())
        {
            try
            {
                final JSONObject json = new JSONObject(payloadJson);
                return
                        new RepresentationHolder(
                                payloadJson,
                                RepresentationHolder.stringOrEmpty(json.opt("fbc")),
                                RepresentationHolder.stringOrEmpty(json.opt("ic")),
                                Math.max(0L, json.optLong("tenantId", 0L)),
                                Math.max(0L, json.optLong("ts", 0L)),
                                "sharedPreferences");
            }
            catch (final Exception ignored)
            {
            }
        }
        return RepresentationHolder.empty();
    }

    /** Parses an ARFB record held in an EOCD comment. */
    public static JsonPayload readEocdComment(OffsetInput channel) throws IOException {
        // The wrapper's input must be a byte[] holding exactly the record bytes. Any other type
        // throws ClassCastException.
        byte[] all = (byte[]) channel.input;
        // 4-byte magic followed by a 2-byte little-endian length.
        int recordSize = 6;
        if (all.length < recordSize || !regionMatches(all, 0, ARFB_MAGIC)) {
            return null;
        }
        // Little-endian length, e.g. bytes 0x10, 0x02 give 0x0210 = 528.
        int payloadSize = (all[4] & 0xFF) | ((all[5] & 0xFF) << 8);
        // The record must fill the array exactly, so a 528-byte payload needs a 534-byte array.
        // The length must also be between 1 and 8192.
        if (payloadSize <= 0 || payloadSize > 8192 || payloadSize + recordSize != all.length) {
            Logs.debug("EOCD ARFB JSON length is invalid");
            return null;
        }
        // Bad UTF-8 throws an IOException here rather than returning null.
        return new JsonPayload(
                decodeUtf8(Arrays.copyOfRange(all, recordSize, recordSize + payloadSize)),
                "eocdComment", 0);
    }

    /**
     * On a negative input or an overflow it logs and returns 0 rather than throwing. In
     * readSigningBlock that 0 makes startOffset equal fileSize, which then fails the offset check.
     */
    public static long addExact(long left, long right) {
        if (left < 0 || right < 0 || left > Long.MAX_VALUE - right) {
            Logs.debug("APK offset overflow");
            return 0L;
        }
        return left + right;
    }

    public static boolean regionMatches(
            byte[] bytes, int offset, byte[] expected) {
        // An out-of-range region, including a negative offset, counts as a mismatch rather than
        // throwing.
        if (offset < 0 || offset + expected.length > bytes.length) {
            return false;
        }
        for (int index = 0; index < expected.length; index++) {
            if (bytes[offset + index] != expected[index]) {
                return false;
            }
        }
        return true;
    }

    public static String decodeUtf8(byte[] bytes) throws IOException {
        try {
            // REPORT makes malformed bytes raise an exception instead of being replaced silently.
            return
                    StandardCharsets.UTF_8
                            .newDecoder()
                            .onMalformedInput(CodingErrorAction.REPORT)
                            .onUnmappableCharacter(CodingErrorAction.REPORT)
                            .decode(ByteBuffer.wrap(bytes))
                            .toString();
        }
        catch (final CharacterCodingException exception)
        {
            throw new IOException("ARFB JSON is not valid UTF-8", exception);
        }
    }

    public static ResultCallback readSigningBlock(RandomAccessFile file, long fileSize)
            throws IOException {
        // There are three outcomes. ResultCallback(false, null) means no block was found. null
        // means a block was found but is malformed. ResultCallback(true, payload) means the block
        // is well formed, with a null payload when no matching pair exists. The 24-byte footer is
        // a u64 size followed by the 16-byte magic.
        long footerSize = 24;
        if (fileSize < footerSize) {
            return new ResultCallback(false, null);
        }
        long footerOffset = fileSize - footerSize;
        file.seek(footerOffset);
        // The footer begins with the total container size without the leading u64 size.
        JsonPayload sigResult = null;
        long blockSizeWithoutPrefix = readUint64(file);
        byte[] magic = new byte[SIGNING_BLOCK_MAGIC.length];
        file.readFully(magic);
        if (!Arrays.equals(magic, SIGNING_BLOCK_MAGIC)) {
            return new ResultCallback(false, null);
        }
        // The size counts the footer, so any value under 24 cannot describe a real block. A size
        // of 2^63 or more was already turned into 0 by readUint64 and is rejected here.
        if (blockSizeWithoutPrefix < footerSize) {
            Logs.debug("APK Signing Block is too small");
            return null;
        }
        // The block starts with an 8-byte copy of its size.
        long startOffset = fileSize - addExact(blockSizeWithoutPrefix, 8);
        if (startOffset < 0 || startOffset > footerOffset) {
            Logs.debug("APK Signing Block offset is invalid");
            return null;
        }
        file.seek(startOffset);
        // The leading copy of the size must equal the footer's copy.
        if (readUint64(file) != blockSizeWithoutPrefix) {
            Logs.debug("APK Signing Block sizes do not match");
            return null;
        }
        long position = startOffset + 8;
        // Pairs fill the range from just after the leading size up to footerOffset.
        while (position < footerOffset) {
            if (footerOffset - position < 8) {
                Logs.debug("Truncated APK Signing Block pair size");
                return null;
            }
            file.seek(position);
            long pairSize = readUint64(file);
            // Pair size includes the 4-byte id but not the size field itself.
            if (pairSize < 4) {
                Logs.debug("APK Signing Block pair is too small");
                return null;
            }
            // The value follows the pair's 8-byte size and 4-byte id. For example, a pair at 900
            // with pairSize 20 has its value at 912 and the next pair at 928.
            long pairValueOffset = addExact(position, 12);
            long nextPairPosition = addExact(position, addExact(8, pairSize));
            // Every pair has to end at or before the footer.
            if (nextPairPosition > footerOffset || pairValueOffset > nextPairPosition) {
                Logs.debug("APK Signing Block pair exceeds its container");
                return null;
            }
            // The file position is now just past the pair size, so this reads the pair's id.
            long id = readUint32(file);
            // Only pairs with this id are read. Any other pair is skipped by moving straight to
            // nextPairPosition.
            if (id == 0x41524642L) {
                // A second matching pair rejects the whole block, not just that pair.
                if (sigResult != null) {
                    Logs.debug("Duplicate ARFB pairs are not supported");
                    return null;
                }
                long valueSize = pairSize - 4;
                if (valueSize <= 0 || valueSize > 8192) {
                    Logs.debug("ARFB JSON length is invalid");
                    return null;
                }
                // The cast cannot overflow because valueSize is at most 8192.
                byte[] value = new byte[(int) valueSize];
                file.readFully(value);
                sigResult = new JsonPayload(decodeUtf8(value), "signingBlock", 0);
            }
            position = nextPairPosition;
        }
        if (position != footerOffset) {
            Logs.debug("APK Signing Block pair alignment is invalid");
            return null;
        }
        return new ResultCallback(true, sigResult);
    }

    public static long readUint32(RandomAccessFile file) throws IOException {
        byte[] bytes = new byte[4];
        file.readFully(bytes);
        // Little-endian, e.g. bytes 01 00 00 00 give 1. The result is always between 0 and 2^32 -
        // 1.
        return (bytes[0] & 0xFFL)
                | ((bytes[1] & 0xFFL) << 8)
                | ((bytes[2] & 0xFFL) << 16)
                | ((bytes[3] & 0xFFL) << 24);
    }

    public static long readUint64(RandomAccessFile file) throws IOException {
        byte[] bytes = new byte[8];
        file.readFully(bytes);
        long value = 0;
        // Bytes are folded in from index 7 down to 0, so byte 0 ends up least significant.
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFFL);
        }
        // A value with the top bit set would appear negative. It is logged and returned as 0
        // instead, which callers then reject as too small.
        if (value < 0) {
            Logs.debug("Unsigned 64-bit value is too large");
            return 0L;
        }
        return value;
    }
}
