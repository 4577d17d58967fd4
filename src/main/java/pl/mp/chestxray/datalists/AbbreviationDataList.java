/*
 * DataList of AbbreviationData, created through the base class's no-argument constructor.
 */
package pl.mp.chestxray.datalists;

import pl.mp.chestxray.data.AbbreviationData;

public class AbbreviationDataList extends DataList<AbbreviationData> {
}
