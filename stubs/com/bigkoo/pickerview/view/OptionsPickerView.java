/*
 * Stand-in for Android-PickerView's OptionsPickerView: one or two linked wheels of options (the
 * second wheel lists the children of the first wheel's item). returnData() hands the positions to
 * the OnOptionsSelectListener. A custom layout (setLayoutRes) must hold WheelViews with the ids
 * options1, options2, options3.
 */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.WheelListAdapter;
import com.bigkoo.pickerview.options.PickerOptions;
import com.bigkoo.pickerview.wheel.BasePickerView;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Only two wheels are ever filled here: the third wheel stays hidden and is always reported as
 * position 0, unlike the library's OptionsPickerView, which also takes a third linked list.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private static final int[] WHEEL_IDS = {R.id.options1, R.id.options2, R.id.options3};

    private final WheelView[] wheels = new WheelView[3];
    private List<List<T>> children;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context);
        this.pickerOptions = pickerOptions;
        initDialog();
        initAnimation();
        initLayout();
        if (pickerOptions.customListener == null || pickerOptions.layoutRes == 0) {
            contentContainer.addView(PickerLayouts.build(context, pickerOptions, R.id.optionspicker, WHEEL_IDS,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            returnData();
                            dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    }));
        } else {
            View custom = LayoutInflater.from(context).inflate(pickerOptions.layoutRes, contentContainer);
            pickerOptions.customListener.customLayout(custom);
        }
        View row = findView(R.id.optionspicker);
        if (row != null) {
            row.setBackgroundColor(pickerOptions.contentBgColor);
        }
        String[] labels = {pickerOptions.label1, pickerOptions.label2, pickerOptions.label3};
        for (int i = 0; i < 3; i++) {
            wheels[i] = findView(WHEEL_IDS[i]);
            PickerLayouts.style(wheels[i], pickerOptions);
            wheels[i].setLabel(labels[i]);
            if (pickerOptions.xOffsets != null && i < pickerOptions.xOffsets.length) {
                wheels[i].setTextXOffset(pickerOptions.xOffsets[i]);
            }
            wheels[i].setVisibility(View.GONE);
        }
        wheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                showChildren(index, wheels[1].getCurrentItem());
            }
        });
        setOutSideCancelable(pickerOptions.outSideCancelable);
    }

    public void setPicker(List<T> options) {
        setPicker(options, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        children = options2;
        wheels[0].setAdapter(new WheelListAdapter<>(options1));
        wheels[0].setCurrentItem(0);
        wheels[0].setVisibility(View.VISIBLE);
        wheels[1].setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        showChildren(0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        wheels[0].setCurrentItem(option1);
        showChildren(wheels[0].getCurrentItem(), option2);
    }

    /** Hands the positions on the wheels to the OnOptionsSelectListener. */
    public void returnData() {
        if (pickerOptions.optionsSelectListener != null) {
            int second = children == null ? 0 : wheels[1].getCurrentItem();
            // The view argument is always null in this stub, unlike the library, which passes the
            // button that was clicked.
            pickerOptions.optionsSelectListener.onOptionsSelect(wheels[0].getCurrentItem(), second, 0, null);
        }
    }

    @Override
    public boolean isDialog() {
        return pickerOptions.dialog;
    }

    private void showChildren(int parent, int child) {
        if (children == null || parent < 0 || parent >= children.size()) {
            return;
        }
        List<T> items = children.get(parent);
        wheels[1].setAdapter(new WheelListAdapter<>(items));
        wheels[1].setCurrentItem(Math.max(0, Math.min(child, items == null ? 0 : items.size() - 1)));
    }
}
