/*
 * Supplies the printed pages in order by index. Index 0 is a header, indices 1 through the strip
 * count show one strip each, and the next index is a footer only when footers are enabled. Any
 * later index returns null, which ReceiptPrinter treats as the end of the job. Each Page builds
 * its view only when render is called.
 */
package app.printer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

import java.util.ArrayList;

public class ReportPageProvider implements ScreenFactory {

    public final ArrayList<Bitmap> pages;
    public final boolean withFooter;
    public final Context context;
    public final Language language;

    /**
     * isPrintSignature is kept as withFooter. createScreen and render use the context passed to
     * them, not this field.
     */
    public ReportPageProvider(Context context, Language language, boolean isPrintSignature, ArrayList<Bitmap> pages) {
        this.pages = pages;
        this.withFooter = isPrintSignature;
        this.language = language;
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Page createScreen(Context context, int index) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The report frame is inflated on every call; the header and footer pages each take their
        // own sub-layout from it.
        View view = inflater.inflate(LayoutIds.reportFrame, null, false);

        // With 3 strips and the footer enabled, index 0 is the header, 1 to 3 are strips, 4 is the
        // footer and 5 returns null. Without the footer, index 4 already returns null.
        if (index == 0) {
            return new Page() {
                @Override
                public View render(Context context) {
                    LinearLayout linearLayout = view.findViewById(ViewIds.headerLayout);


                    TextView headerText = view.findViewById(ViewIds.headerText);
                    // English selects englishText and every other language falls back to
                    // defaultText; the footer makes the same choice.
                    headerText.setText(context.getResources().getString(language== Language.ENGLISH ? StringIds.englishText : StringIds.defaultText));
                    Log.d("ReportsPrint: index:", "" + index);
                    // Only the header sub-layout is returned, not the whole inflated frame.
                    return linearLayout;
                }
            };
        } else if (index <= pages.size()) {
            return new Page() {
                @Override
                public View render(Context context) {
                    // The index is shifted by one because index 0 is taken by the header.
                    Bitmap bitmap = pages.get(index - 1);
                    Log.d("ReportsPrint: index:", "" + index);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = null;
                    if (inflater != null) {
                        view = inflater.inflate(LayoutIds.imagePage, null, false);
                    }
                    ImageView image = view.findViewById(ViewIds.pageImage);
                    image.setImageBitmap(bitmap);

                    return view;
                }
            };
        } else if (index == pages.size() + 1 && withFooter) {
            return new Page() {
                @Override
                public View render(Context context) {
                    LinearLayout linearLayout = view.findViewById(ViewIds.footerLayout);

                    TextView footerText = view.findViewById(ViewIds.footerText);
                    footerText.setText(context.getResources().getString(language== Language.ENGLISH ? StringIds.englishText : StringIds.defaultText));
                    Log.d("ReportsPrint: index:", "" + index);
                    return linearLayout;
                }
            };
        }
        return null;
    }

}
