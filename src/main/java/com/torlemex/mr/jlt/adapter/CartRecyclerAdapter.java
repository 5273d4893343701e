/*
 * Shows cart rows, each with a tick and a quantity. The quantity for each position is kept in map
 * and the tick in imageViewList, both indexed like lists; setLists resizes them and reloads the
 * quantities. Tick changes and quantity steps report signed amounts through refreshTotal, and
 * allSelect reports whether every row is ticked. Both hooks go to the activity unless a subclass
 * redirects them. A host removing a row must call removeMapPosition before removing it from its
 * own list.
 */
package com.torlemex.mr.jlt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.ShoppingCartActivity;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.FormatSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart: a tick and a quantity per item. All items start ticked (the host starts from the server's total);
 * every change of a ticked amount is reported to the host as a price difference.
 * Items slide left on view.MyRecyclerView to show their delete button.
 */
public class CartRecyclerAdapter extends RecyclerView.Adapter<CartRecyclerAdapter.ViewHolder> {
    /**
     * Null when the package-private constructor is used, so subclasses must override both hooks.
     */
    private ShoppingCartActivity activity;
    private List<AddSuccessMode.ProductsBean> lists;
    private final Map<Integer, Integer> map = new HashMap<>();      // position -> quantity
    private final List<CheckImage> imageViewList = new ArrayList<>(); // position -> tick

    public CartRecyclerAdapter(ShoppingCartActivity activity, List<AddSuccessMode.ProductsBean> lists) {
        this(lists);
        this.activity = activity;
    }

    /**
     * Package-private, for subclasses that report somewhere other than the activity.
     */
    CartRecyclerAdapter(List<AddSuccessMode.ProductsBean> lists) {
        setLists(lists);
    }

    // The host's total changes by priceNum
    void refreshTotal(float priceNum) {
        // A positive value adds to the host's total and a negative one subtracts from it.
        activity.setRefreshView(priceNum);
    }

    void allSelect(boolean isAllSelect) {
        activity.allSelect(isAllSelect);
    }

    public void setLists(List<AddSuccessMode.ProductsBean> lists) {
        // A null list is treated as empty.
        this.lists = lists == null ? new ArrayList<>() : lists;
        // When the list shrinks, state is trimmed from the end. Surviving ticks stay with their
        // positions, and added rows start ticked.
        while (imageViewList.size() > this.lists.size()) {
            map.remove(imageViewList.size() - 1);
            imageViewList.remove(imageViewList.size() - 1);
        }
        for (int i = imageViewList.size(); i < this.lists.size(); i++) {
            imageViewList.add(new CheckImage());
        }
        for (int i = 0; i < this.lists.size(); i++) {
            // Quantities are always reloaded from the beans. Quantities "2" and "1" give {0=2,
            // 1=1}, and a non-integer such as "" throws NumberFormatException.
            map.put(i, Integer.parseInt(this.lists.get(i).getQuantity()));
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, Integer> getMap() {
        return map;
    }

    public List<CheckImage> getImageViewList() {
        return imageViewList;
    }

    // Before the host removes the item at position from its list: drop its state, later positions move up
    public void removeMapPosition(int position) {
        // With three rows and position 1 removed, the tick list keeps two entries, map[1] takes
        // map[2], and key 2 is dropped.
        imageViewList.remove(position);
        for (int i = position; i < imageViewList.size(); i++) {
            map.put(i, map.get(i + 1));
        }
        map.remove(imageViewList.size());
    }

    // Ticks every item; returns the new total
    public double setSelectViewTrue() {
        return setAll(true);
    }

    // Unticks every item; returns the new total
    public double setSelectViewFalse() {
        return setAll(false);
    }

    /**
     * Ticking sums quantity times price over all rows: 2 × 10.5 + 1 × 3 gives 24.0. Unticking
     * returns 0. refreshTotal is not called, so the caller sets its total from the result.
     */
    private double setAll(boolean select) {
        double total = 0;
        for (int i = 0; i < imageViewList.size(); i++) {
            imageViewList.get(i).is_select = select;
            if (select) {
                total += map.get(i) * FormatSize.getPrice(lists.get(i).getPrice());
            }
        }
        notifyDataSetChanged();
        return total;
    }

    // Whether anything is ticked
    public boolean istrue() {
        for (CheckImage checkImage : imageViewList) {
            if (checkImage.is_select) {
                return true;
            }
        }
        return false;
    }

    // The ticked items: product_id -> quantity
    public HashMap<String, String> isSelect() {
        HashMap<String, String> selected = new HashMap<>();
        // Keyed by product_id, so two rows with the same product keep only the later quantity.
        for (int i = 0; i < lists.size(); i++) {
            if (imageViewList.get(i).is_select) {
                selected.put(lists.get(i).getProduct_id(), String.valueOf(map.get(i)));
            }
        }
        return selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AddSuccessMode.ProductsBean product = lists.get(position);
        // A recycled row may still be slid open from its last use, so its offset is reset.
        holder.itemView.scrollTo(0, 0);
        String image = product.getImage() == null ? "" : product.getImage();
        // A null image becomes "", and any path not starting with "http" is prefixed with
        // Constants.IMAGE.
        holder.image.setImageURI(image.startsWith("http") ? image : Constants.IMAGE + image);
        holder.name.setText(product.getName());
        holder.price.setText(product.getPrice());
        holder.num.setText(String.valueOf(map.get(position)));
        holder.check.setChecked(imageViewList.get(position).is_select);

        holder.check.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind, so rows moved since
            // binding still update the right item. NO_POSITION means the row is being removed.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            CheckImage checkImage = imageViewList.get(pos);
            checkImage.is_select = !checkImage.is_select;
            holder.check.setChecked(checkImage.is_select);
            // Quantity times unit price: 3 × 12.0 gives 36.0, sent as +36 when ticking and -36
            // when unticking.
            float amount = map.get(pos) * FormatSize.getPrice(lists.get(pos).getPrice());
            refreshTotal(checkImage.is_select ? amount : -amount);
            // True only if every row is ticked.
            boolean all = true;
            for (CheckImage c : imageViewList) {
                all &= c.is_select;
            }
            allSelect(all);
        });
        holder.minus.setOnClickListener(v -> changeQuantity(holder, -1));
        holder.plus.setOnClickListener(v -> changeQuantity(holder, 1));
    }

    private void changeQuantity(ViewHolder holder, int change) {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        // The floor is 1, so minus at 1 does nothing; there is no upper limit.
        int quantity = map.get(pos) + change;
        if (quantity < 1) return;
        map.put(pos, quantity);
        AddSuccessMode.ProductsBean product = lists.get(pos);
        // Written back to the bean so that setLists, which rereads the beans, keeps the new count.
        product.setQuantity(String.valueOf(quantity));
        holder.num.setText(String.valueOf(quantity));
        // Unticked rows change quantity without touching the total. A +1 step on a row priced 5.0
        // sends 5.0.
        if (imageViewList.get(pos).is_select) {
            refreshTotal(change * FormatSize.getPrice(product.getPrice()));
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    // The tick of one item
    public static class CheckImage {
        /**
         * Starts ticked, to match the host starting from the server's total.
         */
        private boolean is_select = true;

        public boolean isIs_select() {
            return is_select;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        SimpleDraweeView image;
        TextView name, price, minus, num, plus;

        ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cb_item_cart_check);
            image = itemView.findViewById(R.id.sdv_item_cart_image);
            name = itemView.findViewById(R.id.tv_item_cart_name);
            price = itemView.findViewById(R.id.tv_item_cart_price);
            minus = itemView.findViewById(R.id.tv_item_cart_minus);
            num = itemView.findViewById(R.id.tv_item_cart_num);
            plus = itemView.findViewById(R.id.tv_item_cart_plus);
        }
    }
}
