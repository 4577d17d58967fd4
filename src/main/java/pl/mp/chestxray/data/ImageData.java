/*
 * A ComponentData stored in its own table, with no added fields.
 */
package pl.mp.chestxray.data;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ImageData extends ComponentData {

}
