/** The header of a .pak file: entry names and the cumulative end offset of each entry. */
public class PackageHead {
	int number;
	String[] fileNames;
	/**
	 * Lengths 100 and 50 give offsets 100 and 150; entry i starts at entry i - 1's end.
	 */
	int[] fileOffsets;
}
