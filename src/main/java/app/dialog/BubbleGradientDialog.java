/*
 * Shows a dialog with a four-column grid of three-colour gradients read from a string array;
 * GradientAdapter reports a pick through the listener passed to the constructor. The constructor
 * must run setupRecycler before bindAdapterListener, because the adapter is created there.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GradientAdapter;
import app.resources.ArrayResources;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import java.util.ArrayList;

public class BubbleGradientDialog extends Dialog implements View.OnClickListener {
   private Context context;
   private GradientAdapter adapter;
   private GradientAdapter.OnGradientSelectListener listener;
   RecyclerView recyclerView;
   public BubbleGradientDialog(Context context, GradientAdapter.OnGradientSelectListener selectListener) {
      super(context);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(LayoutRes.dialog_bubble_gradient);
      this.recyclerView = this.findViewById(ViewIdRes.recycler_view_bubble_gradient);
      this.listener = selectListener;
      this.context = context;

      setupRecycler();
      bindAdapterListener();
      applyBackground();
   }

   private void setupRecycler() {
      this.adapter = new GradientAdapter();
      this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
      this.recyclerView.setAdapter(this.adapter);
      adapter.setItems(buildGradientColors(this.context));
   }

   /**
    * Groups the array three entries at a time, each parsed with Color.parseColor; for 6 entries
    * this yields 2 gradients. The array length must be a multiple of three, or reading i + 1 or i
    * + 2 runs past the end.
    */
   ArrayList<Integer[]> buildGradientColors(Context context) {
      String[] arrayString = context.getResources().getStringArray(ArrayResources.list_color_gradient_bubble);
      ArrayList<Integer[]> colors = new ArrayList();
      for (int i = 0; i < arrayString.length; i += 3) {
         Integer[] arr = new Integer[]{
                 Integer.valueOf(Color.parseColor(arrayString[i])),
                 Integer.valueOf(Color.parseColor(arrayString[i + 1])),
                 Integer.valueOf(Color.parseColor(arrayString[i + 2])),
         };
         colors.add(arr);
      }
      return colors;
   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // The transparent window background leaves only the recycler's own background drawable
      // around the grid, and the dialog spans the full width.
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
   }

   private void bindAdapterListener() {
      this.adapter.setListener(this.listener);
   }

   private void applyBackground() {
      this.recyclerView.setBackgroundResource(DrawableResources.custom_background_white_os13);
   }

   @Override
   public void onClick(View view) {
      view.getId();
   }

}
