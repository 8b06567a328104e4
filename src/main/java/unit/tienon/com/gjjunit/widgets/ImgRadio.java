/*
 * A RelativeLayout subclass whose only constructor is protected and hands a null Context to the
 * superclass.
 */
package unit.tienon.com.gjjunit.widgets;

import android.widget.RelativeLayout;

public class ImgRadio extends RelativeLayout{

    protected ImgRadio() {
        super(null);
    }
}
