/*
 * RecyclerView adapter that shows font names as text rows and passes a tapped name to a
 * FontItemClickListener. setItems copies names into the adapter's own list, and setColor sets one
 * text colour shared by all rows. Both trigger a full refresh.
 */
package app.font;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {
   private List<String> items = new ArrayList();
   private FontAdapter.FontItemClickListener listener;
   /**
    * Starts at 0, which Android draws as fully transparent, so row text stays invisible until
    * setColor is called.
    */
   private int color = 0;

   public void setListener(FontAdapter.FontItemClickListener listener) {
      this.listener = listener;
   }

   public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return new FontAdapter.FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_font, viewGroup, false));
   }

   public int getItemCount() {
      return this.items.size();
   }

   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      this.bindItem((FontAdapter.FontViewHolder)viewHolder, position);
   }

   /**
    * The click listener and colour are set again on every bind because holders are recycled, so
    * they always carry the font name of the current position and the latest setColor.
    */
   public void bindItem(FontAdapter.FontViewHolder viewHolder, int position) {
      String item = this.items.get(position);
      viewHolder.setName(item);
      viewHolder.nameView.setTextColor(this.color);
      viewHolder.itemView.setOnClickListener((view) -> {
         this.onItemClicked(item, view);
      });
   }

   public void setColor(int color) {
      this.color = color;
      this.notifyDataSetChanged();
   }

   /**
    * A null list is ignored and the current rows stay. Otherwise the contents are copied, so later
    * changes to the caller's list don't show until setItems runs again.
    */
   public void setItems(List<String> items) {
      if (items != null) {
         this.items.clear();
         this.items.addAll(items);
         this.notifyDataSetChanged();
      }

   }

   /**
    * setListener must have been called before any row is tapped, since the listener is used
    * without a null check.
    */
   private void onItemClicked(String item, View view) {
      this.listener.onFontSelected(item);
   }

   public interface FontItemClickListener {
      void onFontSelected(String font);
   }

   /**
    * Non-static so its constructor can read FontAdapter.this.color.
    */
   public class FontViewHolder extends RecyclerView.ViewHolder {
      TextView nameView;

      FontViewHolder(View itemView) {
         super(itemView);
         this.nameView = itemView.findViewById(ViewIdRes.tv_nameLeft);
         // The colour is read here and again on every bind.
         this.nameView.setTextColor(FontAdapter.this.color);
      }

      public void setName(String item) {
         this.nameView.setText(item);
      }
   }
}
