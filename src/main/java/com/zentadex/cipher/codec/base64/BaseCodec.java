package com.zentadex.cipher.codec.base64;

/**
 * Abstract superclass for Base-N
 */
public abstract class BaseCodec{

	/**
	 * Buffer for streaming.
	 */
	protected byte[] buffer;

	/**
	 * Position where next character should be written in the buffer.
	 */
	protected int pos;

	/**
	 * Boolean flag to indicate the EOF has been reached.
	 */
	protected boolean eof;

	/**
	 * Work area for subclasses; cleared on reset.
	 */
	protected int workArea;

	/**
	 * Line position counter for subclasses; cleared on reset.
	 */
	protected int lineIndex;

	/**
	 * Position where next character should be read from the buffer.
	 */
	private int readPos;

	/**
	 * EOF
	 */
	protected static final int EOF = -1;
	
	/**                             
	 * The PAD is used in encoding as padding characters since it's not a alphabetic.
	 */
	protected final byte pad = 61;
	/**
	 * The number of bytes of data per chunk
	 */
	private final int unitSize;

	/**
	 * The number of encoded bytes in a chunk: e.g. if unitSize == 3 (number of bytes) and encodedUnitSize == 4
	 * (characters in Base64 alphabet) then an input of size unitSize will be represented as an output of size
	 * encodedUnitSize.
	 */
	private final int encodedUnitSize;

	/**
	 * Length of an encoded line, a multiple of encodedUnitSize; 0 when output is not divided into lines.
	 */
	protected final int chunkSize;

	/**
	 * The size of the separator written after each line.
	 */
	private final int lineSeparatorSize;

	/**
	 * @param unitSize
	 *            Each unit required by the transform: 3 for BASE64, 5 for BASE32, etc.
	 * @param encodedUnitSize
	 *            Each encoded unit nominal characters: 4 for BASE64, 8 for BASE32, etc.
	 * @param lineLength
	 *            Each line of encoded data will be at most of the given length (rounded down to nearest multiple of
	 *            encodedUnitSize). If lineLength <= 0, then the output will not be divided into lines (chunks).
	 * @param lineSeparatorSize
	 *            The size of the separator ending each line of encoded data.
	 */
	protected BaseCodec(final int unitSize, final int encodedUnitSize, final int lineLength, final int lineSeparatorSize) {
		this.unitSize = unitSize;
		this.encodedUnitSize = encodedUnitSize;
		this.chunkSize = (lineLength > 0 && lineSeparatorSize > 0) ? lineLength / encodedUnitSize * encodedUnitSize : 0;
		this.lineSeparatorSize = lineSeparatorSize;
	}

	/**
	 * Allocates the buffer at the default size, or doubles it if it already exists.
	 */
	private void growBuffer() {
		if (buffer == null) {
			buffer = new byte[getDefaultBufferSize()];
			pos = 0;
			readPos = 0;
		} else {
			final byte[] b = new byte[buffer.length * 2];
			System.arraycopy(buffer, 0, b, 0, buffer.length);
			buffer = b;
		}
	}

	/**
	 * Resets this object to its initial newly constructed state.
	 */
	private void reset() {
		buffer = null;
		pos = 0;
		readPos = 0;
		workArea =0;
		lineIndex = 0;
		eof = false;
	}

	/**
	 * Returns the amount of buffered data available for reading.
	 * 
	 * @return The amount of buffered data available for reading.
	 */
	int available() {
		if (buffer != null) {
			return pos - readPos;
		}
		return 0;
	}

	/**
	 * Ensure that the buffer has room for <code>size</code> bytes
	 * 
	 * @param size
	 *            minimum spare space required
	 */
	protected void ensureBufferSize(final int size) {
		if ((buffer == null) || buffer.length < pos + size) {
			growBuffer();
		}
	}

	/**
	 * Encodes inAvail bytes of in starting at inPos into the buffer; a negative inAvail signals end of input.
	 */
	abstract void encodeBlock(byte in[], int inPos, int inAvail);

	/**
	 * Returns whether or not the <code>octet</code> is in the current alphabet.
	 * 
	 * @param octet
	 *            The value to test
	 * @return {@code true} if the value is defined in the current alphabet, {@code false} otherwise.
	 */
	protected abstract boolean isInAlphabet(byte octet);

	/**
	 * Default buffer size. Can be overridden.
	 * @return the size used by this codec
	 */
	protected int getDefaultBufferSize() {
		return 8192;
	}

	/**
	 * Decodes inAvail bytes of in starting at inPos into the buffer; a negative inAvail signals end of input.
	 */
	abstract void decodeBlock(byte in[], int inPos, int inAvail);

	/**
	 * Copies buffered results into b, starting at bPos, at most bAvail bytes.
	 * 
	 * @return the number of bytes copied, or EOF if the end was reached and nothing is buffered
	 */
	int readResults(final byte[] b, final int bPos, final int bAvail) {
		if (buffer != null) {
			final int len = Math.min(available(), bAvail);
			System.arraycopy(buffer, readPos, b, bPos, len);
			readPos += len;
			if (readPos >= pos) {
				buffer = null; // all buffered data has been read
			}
			return len;
		}
		return eof ? EOF : 0;
	}

	
	/**
	 * Decodes a byte[] containing characters in the current alphabet.
	 * 
	 * @param pArray
	 *            A byte array containing characters in the alphabet.
	 * @return A new byte array containing the decoded data from pArray.
	 */
	public byte[] decode(final byte[] pArray) {
		reset();
		if (pArray == null || pArray.length == 0) {
			return pArray;
		}
		decodeBlock(pArray, 0, pArray.length);
		decodeBlock(pArray, 0, EOF); // Notify decoder of EOF.

		byte[] result =  new byte[pos];
		readResults(result, 0, result.length);
		return result;
	}
	
	

	/**
	 * Encodes a byte[] containing binary data, into a byte[] containing characters in the alphabet.
	 * 
	 * @param pArray
	 *            a byte array containing binary data
	 * @return A byte array containing only the alphabet and can be used directly
	 */
	public byte[] encode(final byte[] pArray) {
		reset();
		if (pArray == null || pArray.length == 0) {
			return pArray;
		}
		encodeBlock(pArray, 0, pArray.length);
		encodeBlock(pArray, 0, EOF);
		final byte[] buf = new byte[pos - readPos];
		readResults(buf, 0, buf.length);
		return buf;
	 	
	}

	/**
	 * Tests a given byte array to see if it contains alphabet or padding characters.
	 * 
	 * @param arrayOctet
	 *            byte array to test
	 * @return {@code true} if any byte is a valid character in the alphabet or PAD; {@code false} otherwise
	 */
	protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
		if (arrayOctet == null) {
			return false;
		}
		for (final byte element : arrayOctet) {
			if (pad == element || isInAlphabet(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calculates the amount of space needed to encode the supplied array.
	 * 
	 * @param pArray
	 *            byte[] array which will later be encoded
	 * @return amount of space needed to encoded the supplied array. Returns a long since a max-len array will require >
	 *         Integer.MAX_VALUE
	 */
	public long estimateEncodedLength(final byte[] pArray) {
		// Assume minimum of single unit size, actual usage could extend to chunk boundary if chunking is applied.
		long len = ((pArray.length + unitSize - 1) / unitSize) * encodedUnitSize;
		if (chunkSize > 0) {
			// We need to be sure to pad out to byte boundaries in the case of long arrays which require chunking;
			// and also in the case of small arrays which are < lineLength. Otherwise the stream/array will contain
			// a partial chunk which is lineSeparator.length bytes long.
			len += ((len + chunkSize - 1) / chunkSize) * lineSeparatorSize;
		}
		return len;
	}
}
