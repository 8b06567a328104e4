/*
 * One static list shared by every screen for the life of the process. It has no locking and
 * enforces no limit itself.
 */
package unit.tienon.com.gjjunit.photopicker.putil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片: the pictures picked for the next upload, shared by MainActivityPhoto (camera) and
 * AlbumActivity (device pictures). At most nine; the pages that add to it check the limit.
 */
public class SelectedImages {
	public static List<ImageItem> items = new ArrayList<ImageItem>();
}
