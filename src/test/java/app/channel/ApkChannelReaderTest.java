/*
 * Tests ApkChannelReader. readChannelConfig prefers a cached payload or a completion flag in the
 * map, then individual keys, then the provider store, and it labels each result with where the
 * data came from. readSigningBlock looks for the ARFB pair in a signing block written to a temp
 * file, and readEocdComment parses one ARFB record. The helpers build little-endian byte layouts
 * so that every field's size and position are explicit.
 */
package app.channel;

import static java.nio.ByteOrder.LITTLE_ENDIAN;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApkChannelReaderTest {

    /**
     * The pair id that marks the channel payload inside a signing block.
     */
    private static final int ARFB = 0x41524642;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The two mocks split loading (provider) from writing (updater), so each test can verify which
     * store was touched.
     */
    private final ConfigStore provider = mock(ConfigStore.class);
    private final ConfigStore updater = mock(ConfigStore.class);

    private RepresentationHolder read(Map map) {
        return ApkChannelReader.readChannelConfig(map, provider, updater);
    }

    /**
     * Compares all five holder fields as one list, so a failure shows every mismatch at once; the
     * last field holds the source label.
     */
    private static void check(RepresentationHolder h, String fbc, String ic, long tenant, long ts, String label) {
        assertEquals(Arrays.asList(fbc, ic, tenant, ts, label),
                Arrays.asList(h.representation, h.identity, h.startTimeUs, h.timeOffsetUs, h.segmentIndex));
    }

    /**
     * One pair is an 8-byte little-endian size, a 4-byte id and the UTF-8 value. For example,
     * pair(6, ARFB, "{}") is 14 bytes and its size 6 covers the id and value (4 + 2).
     */
    private static byte[] pair(long size, int id, String value) {
        byte[] v = value.getBytes(UTF_8);
        return ByteBuffer.allocate(12 + v.length).order(LITTLE_ENDIAN).putLong(size).putInt(id).put(v).array();
    }

    private ResultCallback signingBlock(byte[]... pairs) throws IOException {
        // The size starts at 24 for the trailing size field and everything after it, then adds
        // each pair's length.
        int size = 24;
        for (byte[] p : pairs) {
            size += p.length;
        }
        // The 11 extra bytes are the three-byte prefix and the leading 8-byte size field.
        ByteBuffer b = ByteBuffer.allocate(size + 11).order(LITTLE_ENDIAN).put("PK\3".getBytes()).putLong(size);
        for (byte[] p : pairs) {
            b.put(p);
        }
        // The block ends with the same size and then the magic, so the magic sits at the very end
        // of the file whose length the reader is given.
        return readFile(b.putLong(size).put(ApkChannelReader.SIGNING_BLOCK_MAGIC).array());
    }

    /**
     * Writes the bytes to a fresh temp file and reads it using the file's own length;
     * try-with-resources closes the file even when the reader throws.
     */
    private ResultCallback readFile(byte[] bytes) throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), bytes);
        try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
            return ApkChannelReader.readSigningBlock(file, f.length());
        }
    }

    /**
     * An ARFB record is the magic, a 2-byte little-endian length and the JSON bytes; callers may
     * declare a length that disagrees with the bytes they supply.
     */
    private static JsonPayload eocd(int length, byte... json) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(6 + json.length).order(LITTLE_ENDIAN);
        b.put(ApkChannelReader.ARFB_MAGIC).putShort((short) length).put(json);
        return ApkChannelReader.readEocdComment(new OffsetInput(b.array(), 0));
    }

    @Test
    public void cachedValuesLeaveBothStoresUntouched() {
        String json = "{\"fbc\":\"f\",\"ic\":\"i\",\"tenantId\":7,\"ts\":9}";
        // A stored payload_json is used as it is and is also copied into payload.
        RepresentationHolder h = read(Map.of("payload_json", json));
        assertEquals(json, h.payload);
        check(h, "f", "i", 7, 9, "sharedPreferences");
        // read_complete on its own yields empty fields labelled none, without consulting either
        // store.
        check(read(Map.of("read_complete", true)), "", "", 0, 0, "none");
        verifyNoInteractions(provider, updater);
    }

    @Test
    public void individualKeysBecomeJsonKeysAndAreStored() throws Exception {
        // The separate keys map onto the JSON names fbc, ic, tenantId and ts, and the resulting
        // holder is written back through updater.
        RepresentationHolder h = read(Map.of("fbc", "f", "ic", "i", "tenant_id", 5, "timestamp", 6L));
        check(h, "f", "i", 5, 6, "sharedPreferences");
        verify(updater).store(h);
        // A negative tenant id and a string timestamp both fall back to 0, while the label stays
        // sharedPreferences.
        check(read(Map.of("tenant_id", -3, "timestamp", "6")), "", "", 0, 0, "sharedPreferences");
        verifyNoInteractions(provider);
    }

    @Test
    public void providerPayloadIsLabelledByItsLocation() throws Exception {
        // Three successive loads return a payload, then null, then an IOException.
        when(provider.load()).thenReturn(new JsonPayload("{\"ic\":\"i\",\"ts\":-5}", "eocdComment", 0), null)
                .thenThrow(new IOException());
        // The first read shows that a failing write to updater does not discard the loaded
        // payload.
        doThrow(new IOException()).when(updater).store(any());
        // The negative ts becomes 0, and the label comes from the payload's location.
        check(read(Map.of()), "", "i", 0, 0, "eocdComment");
        check(read(Map.of()), "", "", 0, 0, "none");
        // A load failure becomes IllegalStateException with this message, the same text that
        // DispatchRunnable kind 0 replies with.
        assertEquals("Unable to read channel configuration",
                assertThrows(IllegalStateException.class, () -> read(Map.of())).getMessage());
    }

    @Test
    public void signingBlockGivesTheArfbPair() throws Exception {
        // The pair with id 7 is skipped and the ARFB pair's value is returned.
        ResultCallback result = signingBlock(pair(5, 7, "x"), pair(6, ARFB, "{}"));
        assertTrue(result.completed);
        JsonPayload payload = (JsonPayload) result.target;
        assertEquals("{}", payload.json);
        assertEquals("signingBlock", payload.location);
    }

    @Test
    public void signingBlockAbsentOrMalformed() throws Exception {
        // Forty zero bytes contain no magic, so the callback is left incomplete and without a
        // target.
        ResultCallback result = readFile(new byte[40]);
        assertFalse(result.completed);
        assertNull(result.target);
        // Two ARFB pairs, or a declared size of 99 that runs past the block, make the reader
        // return null.
        assertNull(signingBlock(pair(6, ARFB, "{}"), pair(6, ARFB, "{}")));
        assertNull(signingBlock(pair(99, ARFB, "{}")));
    }

    @Test
    public void eocdCommentHoldsAnArfbRecord() throws Exception {
        // A declared length of 2 matches the two JSON bytes exactly.
        JsonPayload payload = eocd(2, (byte) '{', (byte) '}');
        assertEquals("{}", payload.json);
        assertEquals("eocdComment", payload.location);
        // A declared length longer than the bytes that follow gives null instead of an exception.
        assertNull(eocd(3, (byte) '{', (byte) '}'));
        // A lone 0xFF byte, which is never valid UTF-8, makes the read fail with IOException.
        assertThrows(IOException.class, () -> eocd(1, (byte) 0xFF));
    }

    @Test
    public void malformedJsonAndType2Payload() {
        // parseConfig turns unparseable JSON into the empty holder labelled none, whereas
        // fromPayload lets the JSONException escape.
        check(ApkChannelReader.parseConfig("{bad"), "", "", 0, 0, "none");
        assertThrows(JSONException.class, () -> RepresentationHolder.fromPayload(new JsonPayload("{bad", "x", 0)));
        // A payload of kind 2 prints as its JSON and location joined by a comma.
        assertEquals("{}, eocdComment", new JsonPayload("{}", "eocdComment", 2).toString());
    }
}
