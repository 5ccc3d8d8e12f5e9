/*
 * Holds a TextView and an optional TextClassifier override. getTextClassifier returns the override
 * when one is set, and otherwise asks the view's TextClassificationManager on every call.
 */
package app.ui;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.core.util.Preconditions;

public final class TextClassifierHolder {
    public TextView textView;
    public TextClassifier classifier;

    public TextClassifierHolder(TextView body) {
        // checkNotNull throws on a null view, so construction fails without one.
        this.textView = Preconditions.checkNotNull(body);
    }

    public TextClassifier getTextClassifier() {
        TextClassifier result;
        if (classifier != null) {
            result = classifier;
        } else {
            result = Api26Impl.resolveClassifier(textView);
        }
        return result;
    }

    /**
     * Passing null brings back the system lookup.
     */
    public void setTextClassifier(TextClassifier classifier) {
        this.classifier = classifier;
    }


    public static final class Api26Impl {

        public static TextClassifier resolveClassifier(TextView textView) {
            TextClassificationManager tcm = textView.getContext()
                    .getSystemService(TextClassificationManager.class);
            // Falls back to TextClassifier.NO_OP when the system service is unavailable.
            return (tcm != null) ? tcm.getTextClassifier() : TextClassifier.NO_OP;
        }
    }
}
