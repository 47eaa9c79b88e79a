/*
 * Shows a JSONArray of objects as rows of item_bap_row, each with Arabic text, a transcript and a
 * translation taken from the key named by language. The text-size and visibility arrays passed to
 * the constructor are shared by every row and applied on each bind. ViewHolder.setData picks the
 * row layout from which keys and values the object has: a normal three-text row, a single-text row
 * when Arabic and transcript are empty, or an image row when a key is missing. Row taps go to an
 * optional ItemClickListener with the row's adapter position.
 */
package air.Cevsen.adapter;

import air.Cevsen.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private JSONArray jsonBap;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    /**
     * Text sizes in order Arabic, transcript, translation; the caller's array is stored as is, so
     * later changes to it show on the next bind.
     */
    private final int[] size;
    /**
     * Index 0 is the transcript setting, index 1 the translation setting.
     */
    private final boolean[] text_visibilities;
    /**
     * JSON key of the translation text; the transcript is also shown only when this is "tr".
     */
    private final String language;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_bap_row, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        JSONObject bap = null;
        try {
            // Position comes from getItemCount, so it stays within the array.
            bap = (JSONObject) jsonBap.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.setData(bap, position, size, text_visibilities);
    }

    @Override
    public int getItemCount() {
        // The array is held by reference, so the caller must notify the adapter after changing it.
        return jsonBap.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvArabic ;
        View spacer;
        TextView tvTranscript;
        TextView tvTranslate;

        TextView textView;
        ImageView ivDua;
        /**
         * True when transcript and translation visibility should follow the user settings; false
         * for the single-text row, which keeps them hidden.
         */
        boolean flag = true;
        LinearLayout linearLayout;

        ViewHolder(View itemView) {
            super(itemView);
            
            spacer = itemView.findViewById(R.id.spacer_bottom);
            tvArabic = itemView.findViewById(R.id.arabic);
            tvTranscript = itemView.findViewById(R.id.transcript);
            tvTranslate = itemView.findViewById(R.id.translate);

            ivDua = itemView.findViewById(R.id.dua);

            textView = itemView.findViewById(R.id.bap_sonu_seridi);
            linearLayout = itemView.findViewById(R.id.layout);
            itemView.setOnClickListener(this);
        }

        void setData(JSONObject bap, int position, int[] size, boolean[] text_visibilities ){
            try {
                // Without a "background" key, or with any other value, the colour falls to
                // transparent, so a recycled row does not keep an earlier row's colour.
                if(bap.get("background").equals("yes")) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDarkYellow));
                } else if (bap.get("background").equals("last")) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.colorLast));
                } else {
                    linearLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (JSONException e) {
                linearLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            try {
                // A missing key at any of these three reads throws JSONException and jumps to the
                // fallback, leaving texts already set in place.
                tvArabic.setText(bap.get("arabic").toString());
                tvTranscript.setText(bap.get("transcript").toString());
                tvTranslate.setText(bap.get(language).toString());
                ivDua.setVisibility(View.GONE);
                spacer.setVisibility(View.GONE);
                // With both fields empty, only the "tr" value is shown, whatever language is
                // selected.
                if (bap.get("arabic").toString().equals("")&&bap.get("transcript").toString().equals("")) {
                    textView.setText(bap.get("tr").toString());
                    textView.setVisibility(View.VISIBLE);
                    tvArabic.setVisibility(View.GONE);
                    tvTranscript.setVisibility(View.GONE);
                    tvTranslate.setVisibility(View.GONE);
                    flag = false;
                } else {
                    textView.setVisibility(View.GONE);
                    tvArabic.setVisibility(View.VISIBLE);
                    tvTranslate.setVisibility(View.VISIBLE);
                    tvTranscript.setVisibility(View.VISIBLE);
                    flag = true;
                }

            } catch (JSONException e) {
                // Fallback row, e.g. an object holding only "transcript" and "en" with language
                // "en": "arabic" throws at once, so Arabic is hidden and the image and spacer
                // appear with transcript and translation.
                try {
                    tvTranscript.setText(bap.get("transcript").toString());
                    tvTranslate.setText(bap.get(language).toString());
                    ivDua.setVisibility(View.VISIBLE);
                } catch (JSONException e1) {
                    tvTranscript.setVisibility(View.GONE);
                    tvTranslate.setVisibility(View.GONE);
                    e1.printStackTrace();
                }
                tvArabic.setVisibility(View.GONE);
                spacer.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // Because flag is true, setTextVisibilities afterwards decides both text views
                // again from the settings, overriding the GONE set when e1 was caught.
                flag = true;
                e.printStackTrace();
            }

            // Runs on every bind, so recycled rows pick up the current sizes and settings;
            // visibility is applied last so it wins over the choices above.
            setTextSize(size);
            setTextVisibilities(text_visibilities);
        }

        private void setTextVisibilities(boolean[] text_visibilities) {
            if(flag){
                // Example: with language "en" the transcript stays hidden even if
                // text_visibilities[0] is true.
                tvTranscript.setVisibility(text_visibilities[0]&&language.equals("tr") ? View.VISIBLE : View.GONE);
                tvTranslate.setVisibility(text_visibilities[1] ? View.VISIBLE : View.GONE);
            }
        }

        void setTextSize(int[] size){
            // TextView.setTextSize(float) takes scaled pixels, so 35 means 35sp.
            tvArabic.setTextSize(size[0]);
            tvTranscript.setTextSize(size[1]);
            tvTranslate.setTextSize(size[2]);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
            // removed; the listener receives it unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public MyRecyclerViewAdapter(Context context,JSONArray jsonBap , int[] size, boolean[] text_visibilities, String language) {
        this.mInflater = LayoutInflater.from(context);
        this.jsonBap = jsonBap;
        this.size=size;
        this.text_visibilities =text_visibilities;
        this.context =context;
        this.language = language;
    }

    /**
     * Returns null after logging when id is outside the array.
     */
    JSONObject getItem(int id) {
        try {
            return (JSONObject) jsonBap.get(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
