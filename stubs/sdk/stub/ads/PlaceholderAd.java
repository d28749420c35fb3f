// The placeholder ad that the GDT and Baidu ad stand-ins answer with: a title, and the image <stub.ad.base>/img/ad.png when the system property "stub.ad.base" names this machine.
package stub.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public final class PlaceholderAd {

    private PlaceholderAd() {
    }

    /** The placeholder image at the system property "stub.ad.base" (a base URL on this machine); null when it is unset or empty. */
    public static String imageUrl() {
        String base = System.getProperty("stub.ad.base", "");
        if (base.length() == 0) {
            return null;
        }
        return (base.endsWith("/") ? base : base + "/") + "img/ad.png";
    }

    /** A view with the title and, when there is one, the image below it. */
    public static View newView(Context context, String title) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(title);
        layout.addView(text);
        String url = imageUrl();
        if (url != null) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Glide.with(context).load(url).into(image);
        }
        return layout;
    }
}
