/*
 * Shows one row per product option, each row listing that option's values as tappable TextViews,
 * and keeps the current choice for every option in selectedValue. The constructor preselects the
 * first value of each option. Each bind rebuilds that row's views into childrenViews, then runs
 * initOptions, canClickOptions and getSelected over all bound rows to disable, re-enable and
 * highlight them. A click records its row and column, updates selectedValue and saveClick, reports
 * the array through the SKUInterface, and reruns the same three passes. Focus listeners swap
 * background and text colours but leave a row's clicked value's text colour alone.
 */
package com.torlemex.mr.jlt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.activity.goods.GoodsDetailMode;
import com.torlemex.mr.jlt.view.SKUInterface;
import com.torlemex.mr.jlt.view.SKUViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.ViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * One array of value views per option row, indexed [row][column]. Each row starts as an empty
     * array and is filled only when that row is bound, so the passes touch only rows that have
     * been bound.
     */
    private TextView[][] childrenViews;
    /**
     * The chosen value name for each option row, using the same index as myData. The whole array
     * goes to the SKUInterface after each click.
     */
    public String[] selectedValue = null;
    /**
     * Operation codes switched on in MyOnClickListener. The only listener construction, in
     * canClickOptions, passes SELECTED.
     */
    private final int SELECTED = 0x100;
    private final int CANCEL = 0x101;


    private List<GoodsDetailMode.OptionsBean> myData;

    /**
     * Maps a row index to its clicked column, stored as a decimal string, so focus changes can
     * tell whether a view is its row's clicked value. A missing entry or an empty string means
     * nothing in that row was clicked.
     */
    private SimpleArrayMap<Integer,String> saveClick;

    /**
     * Both fields start at 0, so before any click each canClickOptions pass requests focus for the
     * first value of the first row.
     */
    private int focusPositionG;//点过哪一行
    private int focusPositionC;//点过该行的哪一列

    /**
     * Filled by getSelected with row to column for views whose text matches a selected value. A
     * later match in the same row overwrites an earlier one, and only release clears entries.
     */
    public Map<Integer, Integer> integerMap = new HashMap<>();

    public OptionsAdapter(Context context, List<GoodsDetailMode.OptionsBean> product_option_value) {
        myData = product_option_value;
        this.context = context;
        saveClick = new SimpleArrayMap<>();
        //构建一个属性值视图表   每一行存放一个属性的所有值视图
        childrenViews = new TextView[myData.size()][0];
        //初始化默认选择项   选中所有属性列表中的第一个选项
        selectedValue = new String[product_option_value.size()];
        // Every option needs at least one value, or get(0) throws here.
        for (int i = 0; i < myData.size(); i++) {
            selectedValue[i] = product_option_value.get(i).getProduct_option_value().get(0).getName();
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Call this only when the adapter is finished with, because a bind or click afterwards reads
     * the nulled fields. myData is the list passed to the constructor, so clearing it also empties
     * the caller's list.
     */
    public void release() {
        inflater = null;
        selectedValue = null;
        childrenViews = null;
        if (saveClick != null){
            saveClick.clear();
            saveClick = null;
        }
        if (myData != null){
            myData.clear();
            myData = null;
        }
        if (integerMap != null){
            integerMap.clear();
            integerMap = null;
        }
    }


    public void setSKUInterface(SKUInterface skuInterface) {
        myInterface = skuInterface;
    }

    private SKUInterface myInterface;



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without a parent, so the root of option_item_layout gets no layout params from
        // the RecyclerView.
        return new ViewHolder(inflater.inflate(R.layout.option_item_layout, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.option_text.setText(myData.get(position).getName() + ":");


        TextView[] sibView;
        // Builds one new TextView per value each time the row is bound, with fixed margins and
        // padding, a white background and black text. removeAllViews drops the views from any
        // earlier bind of this holder.
        sibView = new TextView[myData.get(position).getProduct_option_value().size()];
        holder.skuViewGroup.removeAllViews();
        for (int i = 0; i < myData.get(position).getProduct_option_value().size(); i++) {
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setMargins(10, 5, 10, 0);
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(10, 5, 10, 5);
            view.setLayoutParams(layout);
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            view.setTextSize(14);
            view.setText(myData.get(position).getProduct_option_value().get(i).getName());
            view.setTextColor(ContextCompat.getColor(context,R.color.black));
            sibView[i] = view;
            holder.skuViewGroup.addView(sibView[i]);
        }
        // Replaces this row's entry so the passes and the click listeners act on the views now on
        // screen.
        childrenViews[position] = sibView;

        // All three passes cover every bound row, not only this one, and must run in this order:
        // disable everything, re-enable matching views, then colour the selected ones red.
        initOptions();

        canClickOptions();

        getSelected();

    }

    @Override
    public int getItemCount() {
        return myData.size();
    }

    /**
     * Disables every value view and makes it unfocusable. canClickOptions must follow, or nothing
     * stays clickable.
     */
    private void initOptions() {
        for (int y = 0; y < childrenViews.length; y++) {
            for (int z = 0; z < childrenViews[y].length; z++) {
                TextView f = childrenViews[y][z];
                f.setEnabled(false);
                f.setFocusable(false);
            }
        }
    }

    /**
     * 将与商品属性值匹配的选项设为可点击，
     * 并为其设置点击和焦点监听
     */
    private void canClickOptions() {
        int n;
        //从选中的商品中   获取属性的值的集合
        for (int j = 0; j < myData.size(); j++) {
            //把每一个group中的属性值集合拿出来,用goodsInfo接收然后处理
            List<GoodsDetailMode.OptionsBean.ProductOptionValueBean> goodsInfo = myData.get(j).getProduct_option_value();
            //分别拿到每个group中的孩子   其实就是每一个属性值:比如M,L,XL
            for (n = 0; n < childrenViews[j].length; n++) {
                //拿到已经添加到这个位置的属性值
                TextView f = childrenViews[j][n];
                //拿到它的text  其实就是属性值
                String text = f.getText().toString();
                // Views are built from these same names in the same order, so every view of a
                // bound row matches. For example, view [1][2] with text "XL" equals
                // goodsInfo.get(2).
                boolean isSame = goodsInfo.get(n).getName().equals(text);
                if (isSame) {
                    f.setEnabled(true);
                    f.setFocusable(true);
                    //上次点击的选项重新获取焦点
                    if (focusPositionG == j && focusPositionC == n ){
                        f.setTextColor(ContextCompat.getColor(context,R.color.black));
                        f.requestFocus();
                    }else {
                        f.setTextColor(ContextCompat.getColor(context,R.color.black));
                    }
                    // Attaches new listeners on every pass, replacing the ones from earlier
                    // passes.
                    f.setOnClickListener(new MyOnClickListener(SELECTED, j, n));
                    f.setOnFocusChangeListener(new MyOnFocusChangeListener(j, n));
                }
            }
        }
    }
    /**
     * Bound to one value view's row and column. On focus gain it sets a blue background and red
     * text, and on loss a white background and black text. Text colour changes only when the row
     * has no clicked value or a different one. For example, if saveClick maps row 0 to "2",
     * focusing [0][1] turns its text red, while focusing [0][2] leaves its text as it is.
     */
    class MyOnFocusChangeListener implements View.OnFocusChangeListener {

        private int positionG;
        private int positionC;

        public MyOnFocusChangeListener(int positionG, int positionC) {
            this.positionG = positionG;
            this.positionC = positionC;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Null when the row was never clicked. TextUtils.isEmpty treats null and "" alike.
            String clickpositionC = saveClick.get(positionG);
            if (hasFocus) {
                //表示获取焦点
                v.setBackgroundColor(ContextCompat.getColor(context,R.color.blue));
               if(TextUtils.isEmpty(clickpositionC)){
                   ((TextView) v).setTextColor(ContextCompat.getColor(context,R.color.red));
               }else {
                   // Compares strings because saveClick stores columns as text, so column 2 is
                   // matched as "2".
                   if (!clickpositionC.equals("" + positionC)){
                       ((TextView) v).setTextColor(ContextCompat.getColor(context,R.color.red));
                   }
               }
            } else {
                v.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                if (TextUtils.isEmpty(clickpositionC)) {
                    ((TextView) v).setTextColor(ContextCompat.getColor(context,R.color.black));
                } else {
                    if (!clickpositionC.equals("" + positionC)) {
                        ((TextView) v).setTextColor(ContextCompat.getColor(context,R.color.black));
                    }
                }
            }
        }
    }

    /**
     * Carries an operation code together with the row and column of the tapped value.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int operation;
        private int positionG, positionC;

        public MyOnClickListener(int operation, int positionG, int positionC) {
            this.operation = operation;
            this.positionG = positionG;
            this.positionC = positionC;
        }

        @Override
        public void onClick(View v) {
            // Recorded before the passes run, so canClickOptions gives focus back to this view.
            focusPositionG = positionG;
            focusPositionC = positionC;
            String value = childrenViews[positionG][positionC].getText().toString();
            switch (operation) {
                case SELECTED://选中某个属性
                    // Stores the column for this row and overwrites the row's value. myInterface
                    // has to be set through setSKUInterface before any tap, because it is called
                    // with no null check.
                    saveClick.put(positionG, positionC + "");
                    selectedValue[positionG] = value;
                    //myInterface是Activity和Adapter之间的数据交互接口
                    myInterface.selectedAttribute(selectedValue);
                    break;
                case CANCEL://取消选中某个属性
                    // Clears only the first entry equal to the tapped value, scanning from row 0,
                    // which may belong to another row. It then reports the array through
                    // uncheckAttribute.
                    saveClick.put(positionG, "");
                    for (int j = 0; j < selectedValue.length; j++) {
                        if (selectedValue[j].equals(value)) {
                            selectedValue[j] = "";
                            break;
                        }
                    }
                    myInterface.uncheckAttribute(selectedValue);
                    break;
                default:
                    break;
            }
            //初始化属性选择状态
            initOptions();
            //重新设置可点击属性
            canClickOptions();
            //标记已选中的属性
            getSelected();
        }
    }

    /**
     * Holds the label that shows the option name and the SKUViewGroup that receives the value
     * views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public SKUViewGroup skuViewGroup;
        public TextView option_text;
        public ViewHolder(View itemView) {
            super(itemView);
            option_text = itemView.findViewById(R.id.option_item_name_textview);
            skuViewGroup = itemView.findViewById(R.id.vg_skuItem);

        }
    }

    /**
     * 获取当前选中的属性，将其文字标红并记录所在位置
     */
    private void getSelected() {
        for (int i = 0; i < childrenViews.length; i++) {
            for (int j = 0; j < childrenViews[i].length; j++) {
                TextView view = childrenViews[i][j];
                String text = view.getText().toString();
                // A view turns red when its text equals the selected value of any row, not only
                // its own row. A value name shared by two options is therefore highlighted in both
                // rows.
                for (int m = 0;m<selectedValue.length;m++){
                    if (selectedValue[m].equals(text)){
                        view.setTextColor(ContextCompat.getColor(context,R.color.red));
                        integerMap.put(i,j);
                    }
                }
            }
        }
    }

}
