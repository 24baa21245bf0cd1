/*
 * Shows a fixed list of languages in a RecyclerView, marks the saved choice with a check icon and
 * applies a new choice when a row is tapped. The constructor fills two parallel lists, codes and
 * names, indexed by row position, and reads the saved row index from AppPrefs. On a tap, API 33
 * and up set the per-app locale through LocaleManager; older versions change the default locale
 * and this context's resource configuration. The tap then stores the index, clears the first-setup
 * flag and rebinds all rows so the check icon moves.
 */
package app.ui2;

import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

import app.resources.ViewIdRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.prefs.AppPrefs;

public class LanguageAdapter extends RecyclerView.Adapter {

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkView;

        public LanguageViewHolder(View v) {
            super(v);
            nameView = v.findViewById(ViewIdRes.tv_language_name);
            checkView = v.findViewById(ViewIdRes.im_selected);
        }
    }

    private Context context;
    /**
     * Row position of the current choice, read from "selected_language"; the default 0 is the
     * "Default" row.
     */
    private int selectedIndex;
    private AppPrefs preferences;
    /**
     * codes and names are parallel: index i in each describes row i, so a new language must go
     * into both lists at the same place.
     */
    private List codes;
    private List names;
    public LanguageAdapter(Context context) {
        this.context = context;
        preferences = AppPrefs.getInstance(context);
        selectedIndex = preferences.getInt("selected_language", 0);

        codes = new ArrayList<>();
        names = new ArrayList<>();
        codes.add("none");names.add("Default");
        codes.add("en");names.add("English");
        codes.add("ar");names.add("Arabic");
        codes.add("de");names.add("German");
        codes.add("es");names.add("Spanish");
        codes.add("fr");names.add("French");
        codes.add("in");names.add("Indonesian");
        codes.add("it");names.add("Italian");
        codes.add("ko");names.add("Korean");
        codes.add("ru");names.add("Russian");
        codes.add("zh");names.add("Chinese");
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    public void bindLanguage(LanguageViewHolder holder, int position) {
        holder.nameView.setText((String)names.get(position));
        if (position == selectedIndex) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Row 0 ("none") never reaches forLanguageTag. On API 33+ an empty locale list
                // clears the per-app locale, and older versions apply the system resources'
                // locale.
                if (position==0) {
                    // From API 33 the platform LocaleManager holds per-app locales; older versions
                    // set the process locale and this context's configuration.
                    if (Build.VERSION.SDK_INT >= 33) {
                        LocaleManager localeManager = context.getSystemService(LocaleManager.class);
                        localeManager.setApplicationLocales(LocaleList.getEmptyLocaleList()); 
                    } else {
                        applyLocale(Resources.getSystem().getConfiguration().locale);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 33) {
                        LocaleManager localeManager = context.getSystemService(LocaleManager.class);
                        localeManager.setApplicationLocales(
                            new LocaleList(Locale.forLanguageTag((String)codes.get(position))));
                    } else {
                        applyLocale(Locale.forLanguageTag((String)codes.get(position)));
                    }
                }
                // These writes run only after the locale has been applied, so the stored index
                // follows the locale the tap actually set.
                preferences.putBoolean("first_setup_language", false);
                preferences.putInt("selected_language", position);
                selectedIndex = position;
                // A full rebind is needed because the check icon must disappear from the old row
                // as well as appear on the new one.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Below API 33 (no per-app locales): the default locale and this context's configuration.
     */
    private void applyLocale(Locale locale) {
        Locale.setDefault(locale);
        // Copying the current configuration keeps its other fields and changes only the locale
        // before the update.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_select_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLanguage((LanguageViewHolder)holder, position);
    }
}
