/*
 * Decodes a byte array into a JSON object of named values, driven by a JSON array of field
 * descriptions and by nested presence bitmaps. parse turns the bytes into a bit array and starts
 * parseRecords, which handles one field per recursive call and threads the bit offset, the result
 * object and a stack of BitmapFrame objects through the calls. A bitmap field pushes a frame whose
 * bits decide, one per later field, whether that field is present. Present value fields are sliced
 * out of the bits and decoded by the field parser that the BdmProcessor returns for their format.
 */
package com.ralsadex.eticket;

import java.util.Arrays;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BitmapRecordParser {
    private Logger logger;
    /**
     * Supplies field parsers by format name and the settings object that holds bitmapEndianness.
     */
    private BdmProcessor parserSpec;

    public BitmapRecordParser(BdmProcessor bdmProcessor) {
        this.logger = bdmProcessor.getConfig().getFactory().create();
        this.parserSpec = bdmProcessor;
    }

    /**
     * Any failure, such as an unknown format or a missing format, size or name key, yields an
     * empty JSONObject rather than an exception.
     */
    private JSONObject decodeField(byte[] data, JSONObject field) {
        try {
            return this.parserSpec.findField(field.getString("format")).parse(data, field.getInt("size"), field.getString("name"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * With big endianness a frame is finished at its last index, otherwise at index 0; an empty
     * stack is never finished.
     */
    private boolean isTopFinished(Stack<BitmapFrame> stack) {
        if (stack.size() == 0) {
            return false;
        }
        if (this.parserSpec.getData().optString("bitmapEndianness", "little").equals("big")) {
            if (stack.peek().position == stack.peek().bits.length - 1) {
                return true;
            }
        } else if (stack.peek().position == 0) {
            return true;
        }
        return false;
    }

    protected Logger getLogger() {
        return this.logger;
    }

    /**
     * Parses the field descriptions from {@code index} on, reading values from {@code bits} at {@code bitOffset}.
     * A positive {@code skipCount} means that many following fields are absent according to their bitmap.
     */
    public JSONObject parseRecords(boolean[] bits, JSONArray fields, int index, int bitOffset, JSONObject result, Stack<BitmapFrame> stack, int skipCount) throws JSONException {
        boolean present;
        // Recursion ends once every field description has been visited; the result object is
        // filled in place and returned.
        if (index == fields.length()) {
            return result;
        }
        JSONObject field = fields.getJSONObject(index);
        // While skipping, fields consume no bits and each skipped field uses up one count, while a
        // skipped bitmap adds its own group size so its members are skipped too. Example:
        // skipCount 2 meeting a bitmap of size 3 passes 2 + 3 - 1 = 4 to the next call.
        if (skipCount > 0) {
            this.logger.log("PARSING", 10, "we will jump " + skipCount + " ");
            if (field.optBoolean("bitmap")) {
                if (field.has("specialFieldMaxValue")) {
                    int end = bitOffset + field.optInt("size");
                    Arrays.copyOfRange(bits, bitOffset, end);
                    return parseRecords(bits, fields, index + 1, bitOffset, result, stack, skipCount + field.optInt("specialFieldMaxValue") + (-1));
                }
                return parseRecords(bits, fields, index + 1, bitOffset, result, stack, skipCount + field.optInt("size") + (-1));
            }
            return parseRecords(bits, fields, index + 1, bitOffset, result, stack, skipCount - 1);
        }
        // Presence comes from the top frame's current bit: 0 marks the field absent, while any
        // other value, or an empty or null stack, marks it present.
        if (stack != null && stack.size() != 0 && stack.peek().currentBit() != 1) {
            if (stack.peek().currentBit() == 0) {
                present = false;
            } else {
                stack.peek().currentBit();
                present = true;
            }
        } else {
            present = true;
        }
        if (present) {
            if (field.optBoolean("bitmap")) {
                int end = bitOffset + field.optInt("size");
                boolean[] fieldBits = Arrays.copyOfRange(bits, bitOffset, end);
                String bitString = HexCodec.boolsToBinaryString(fieldBits);
                if (field.has("specialFieldMaxValue")) {
                    // The bitmap holds a count: the last "count" entries of the expanded bitmap are set
                    boolean[] expandedBits = new boolean[field.optInt("specialFieldMaxValue")];
                    // Example: specialFieldMaxValue 5 and read bits "011" give setCount 3, so
                    // indices 2 to 4 are set, giving false, false, true, true, true.
                    int setCount = Integer.parseInt(bitString, 2);
                    for (int bitIndex = field.optInt("specialFieldMaxValue") - 1; bitIndex >= 0; bitIndex--) {
                        if (bitIndex >= field.optInt("specialFieldMaxValue") - setCount) {
                            expandedBits[bitIndex] = true;
                        } else {
                            expandedBits[bitIndex] = false;
                        }
                    }
                    HexCodec.boolsToBinaryString(expandedBits);
                    // A finished frame is dropped before the new one is pushed, so an exhausted
                    // bitmap does not stay beneath its successor.
                    if (stack.size() != 0 && isTopFinished(stack)) {
                        stack.pop();
                    }
                    // The new frame starts at index specialFieldMaxValue - 1, and reading resumes
                    // after the size bits that held the count, with no pending skips.
                    stack.push(new BitmapFrame(expandedBits, field.optInt("specialFieldMaxValue") - 1, this.parserSpec.getData()));
                    return parseRecords(bits, fields, index + 1, bitOffset + field.optInt("size"), result, stack, 0);
                }
                if (field.has("interticBitmapTemplate")) {
                    // 'X' positions take the read bits in order, other positions are fixed '1' or '0'
                    String template = field.getString("interticBitmapTemplate").toUpperCase();
                    // Example: template "1X0X" with read bits true, false gives true, true, false,
                    // false.
                    boolean[] templateBits = new boolean[template.length()];
                    int sourceIndex = 0;
                    for (int charIndex = 0; charIndex < template.length(); charIndex++) {
                        char charAt = template.charAt(charIndex);
                        if (charAt == 'X') {
                            if (fieldBits[sourceIndex]) {
                                charAt = '1';
                            } else {
                                charAt = '0';
                            }
                            sourceIndex++;
                        }
                        templateBits[charIndex] = charAt == '1';
                    }
                    fieldBits = templateBits;
                }
                if (stack != null && stack.size() != 0 && isTopFinished(stack)) {
                    stack.pop();
                }
                // The frame starts at index size - 1, and the bitmap's own bits are consumed from
                // the offset.
                stack.push(new BitmapFrame(fieldBits, field.optInt("size") - 1, this.parserSpec.getData()));
                return parseRecords(bits, fields, index + 1, bitOffset + field.optInt("size"), result, stack, 0);
            }
            try {
                int end = bitOffset + field.optInt("size");
                boolean[] valueBits = Arrays.copyOfRange(bits, bitOffset, end);
                if (valueBits.length != 0) {
                    String hex = HexCodec.binaryToHex(HexCodec.boolsToBinaryString(valueBits));
                    // Hex digits for the whole bytes covering the value: 12 bits round up to 2
                    // bytes, so the hex is left-padded to 4 digits before it becomes bytes.
                    int length = ((valueBits.length / 8) + (valueBits.length % 8 == 0 ? 0 : 1)) * 2;
                    JSONObject decoded = decodeField(HexCodec.hexToBytes(HexCodec.padLeft(hex, length)), field);
                    // The stored value is whatever formatValue builds from the raw hex, the format
                    // name and the decoded object; an empty slice stores nothing.
                    result.put(field.optString("name"), HexCodec.formatValue(hex, field.optString("format"), decoded));
                }
            } catch (Exception e) {
                getLogger().logException("parseRecord", getClass(), e);
            }
            // After a present value, a finished top frame is popped first, then the frame now on
            // top moves one position: forward for big endianness, backward otherwise.
            if (stack.size() != 0 && isTopFinished(stack)) {
                stack.pop();
            }
            if (stack.size() > 0) {
                if (this.parserSpec.getData().optString("bitmapEndianness", "little").equals("big")) {
                    BitmapFrame frame = stack.peek();
                    frame.position++;
                } else {
                    BitmapFrame frame = stack.peek();
                    frame.position--;
                }
            }
            return parseRecords(bits, fields, index + 1, bitOffset + field.optInt("size"), result, stack, 0);
        }
        // An absent field still moves the bitmap on by one position, but the bit offset stays put
        // because the field has no bits in the data.
        if (stack.size() != 0 && isTopFinished(stack)) {
            stack.pop();
        }
        if (stack.size() > 0) {
            if (this.parserSpec.getData().optString("bitmapEndianness", "little").equals("big")) {
                BitmapFrame frame = stack.peek();
                frame.position++;
            } else {
                BitmapFrame frame = stack.peek();
                frame.position--;
            }
        }
        // The skip count set here makes the following calls take the skipping branch until the
        // absent group is used up.
        if (field.optBoolean("bitmap")) {
            // An absent bitmap makes its whole group absent: the next size (or specialFieldMaxValue)
            // fields are skipped.
            return parseRecords(bits, fields, index + 1, bitOffset, result, stack, field.has("specialFieldMaxValue") ? field.optInt("specialFieldMaxValue") : field.optInt("size"));
        }
        return parseRecords(bits, fields, index + 1, bitOffset, result, stack, 0);
    }

    public JSONObject parse(byte[] data, JSONArray fields) throws JSONException {
        // The root frame holds one set bit at position 0, and the recursion starts at bit 0 with
        // no pending skips.
        boolean[] rootBits = {true};
        Stack<BitmapFrame> stack = new Stack<>();
        stack.push(new BitmapFrame(rootBits, 0, this.parserSpec.getData()));
        return parseRecords(HexCodec.bytesToBits(data), fields, 0, 0, new JSONObject(), stack, 0);
    }
}
