/*
 * Drives three WheelViews for one-, two- or three-level option picking. setItems fills the wheels
 * with independent lists. setLinkedItems takes nested lists: the second wheel's list depends on
 * the first wheel's index, and the third wheel's list depends on both. It also installs handlers
 * that swap the child adapters whenever a parent wheel moves. Styling setters store a value in a
 * field and copy it to all three wheels. The linked flag, and the change listener for most
 * handlers, are read when items are set, so setLinked and setOptionsSelectListener belong before
 * setItems or setLinkedItems.
 */
package com.bigkoo.pickerview.wheel;

import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.WheelListAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.contrarywind.view.WheelView;

import java.util.List;

import com.contrarywind.listener.OnItemSelectedListener;

public class OptionsWheel<T> {
  private View view;
  private WheelView wheel1;
  private WheelView wheel2;
  private WheelView wheel3;
  private List<T> items1;
  private List<List<T>> items2;
  private List<List<List<T>>> items3;
  // 是否联动
  private boolean linked = true;
  /**
   * When true, moving a parent wheel sends its child wheels back to index 0. When false, they keep
   * their index, clamped to the last entry of the new list.
   */
  private boolean resetPosition;
  /**
   * Kept as fields so listener1 can chain into listener2 after the second wheel's adapter changes;
   * listener2 is read only when listener1 runs, so assigning it second works.
   */
  private OnItemSelectedListener listener1, listener2;
  private OnOptionsSelectChangeListener linkageListener;
  private int textColorOut;
  private int textColorCenter;
  private int dividerColor;
  private WheelView.DividerType dividerType;
  private float lineSpacing;

  /**
   * Only the three wheels are looked up here; items and listeners are attached later by setItems
   * or setLinkedItems.
   */
  public OptionsWheel(View view, boolean resetPosition) {
    this.resetPosition = resetPosition;
    this.view = view;
    wheel1 = (WheelView) view.findViewById(R.id.options1);
    wheel2 = (WheelView) view.findViewById(R.id.options2);
    wheel3 = (WheelView) view.findViewById(R.id.options3);
  }

  // 联动界面有三个
  private void applyCenterColor() {
    wheel1.setTextColorCenter(textColorCenter);
    wheel2.setTextColorCenter(textColorCenter);
    wheel3.setTextColorCenter(textColorCenter);
  }

  private void applyOutColor() {
    wheel1.setTextColorOut(textColorOut);
    wheel2.setTextColorOut(textColorOut);
    wheel3.setTextColorOut(textColorOut);
  }

  public void setTextColorCenter(int textColorCenter) {
    this.textColorCenter = textColorCenter;
    applyCenterColor();
  }

  public void setTextColorOut(int textColorOut) {
    this.textColorOut = textColorOut;
    applyOutColor();
  }

  public void setTextSize(int textSize) {
    wheel1.setTextSize(textSize);
    wheel2.setTextSize(textSize);
    wheel3.setTextSize(textSize);
  }

  public void setTextXOffset(int xOffset1, int xOffset2, int xOffset3) {
    wheel1.setTextXOffset(xOffset1);
    wheel2.setTextXOffset(xOffset2);
    wheel3.setTextXOffset(xOffset3);
  }

  public void setTypeface(Typeface font) {
    wheel1.setTypeface(font);
    wheel2.setTypeface(font);
    wheel3.setTypeface(font);
  }

  public void setView(View view) {
    this.view = view;
  }

  /**
   * Returns the three positions, replacing a child index that is past the end of the current
   * parent's sublist with 0. For example, if the first wheel is at 1, items2.get(1) has 3 entries
   * and the second wheel reports 4, the second position becomes 0. Without nested lists the raw
   * wheel positions are returned.
   */
  public int[] getCurrentItems() {
    int[] currentItems = new int[3];
    currentItems[0] = wheel1.getCurrentItem();

    if (items2 != null && items2.size() > 0) {
      currentItems[1] = wheel2.getCurrentItem() > (items2.get(currentItems[0])
              .size() - 1) ? 0 : wheel2.getCurrentItem();
    } else {
      currentItems[1] = wheel2.getCurrentItem();
    }

    if (items3 != null && items3.size() > 0) {
      currentItems[2] = wheel3.getCurrentItem() > (items3.get(currentItems[0])
              .get(currentItems[1]).size() - 1) ? 0 : wheel3.getCurrentItem();
    } else {
      currentItems[2] = wheel3.getCurrentItem();
    }

    return currentItems;
  }

  public View getView() {
    return view;
  }

  /**
   * 字体渐变
   */
  public void setAlphaGradient(boolean alphaGradient) {
    wheel1.setAlphaGradient(alphaGradient);
    wheel2.setAlphaGradient(alphaGradient);
    wheel3.setAlphaGradient(alphaGradient);
  }

  /**
   * In linked mode the child adapters are rebuilt for the new parent before their positions are
   * set; otherwise each wheel is positioned directly.
   */
  public void setCurrentItems(int option1, int option2, int option3) {
    if (linked) {
      applyLinkage(option1, option2, option3);
    } else {
      wheel1.setCurrentItem(option1);
      wheel2.setCurrentItem(option2);
      wheel3.setCurrentItem(option3);
    }
  }

  /**
   * Needs option1 to be a valid index into items2 and items3, and option2 to be a valid index into
   * items3.get(option1), because the sublists are fetched before positioning.
   */
  private void applyLinkage(int option1, int option2, int option3) {
    if (items1 != null)
      wheel1.setCurrentItem(option1);

    if (items2 != null) {
      wheel2.setAdapter(new WheelListAdapter(items2.get(option1)));
      wheel2.setCurrentItem(option2);
    }

    if (items3 != null) {
      wheel3.setAdapter(new WheelListAdapter(items3.get(option1).get(option2)));
      wheel3.setCurrentItem(option3);
    }
  }

  /**
   * 设置是否循环滚动
   */
  public void setCyclic(boolean cyclic) {
    wheel1.setCyclic(cyclic);
    wheel2.setCyclic(cyclic);
    wheel3.setCyclic(cyclic);
  }

  public void setCyclicEach(boolean cyclic_option1, boolean cyclic_option2, boolean cyclic_option3) {
    wheel1.setCyclic(cyclic_option1);
    wheel2.setCyclic(cyclic_option2);
    wheel3.setCyclic(cyclic_option3);
  }

  public void setDividerColor(int dividerColor) {
    this.dividerColor = dividerColor;
    applyDividerColor();
  }

  public void setDividerType(WheelView.DividerType dividerType) {
    this.dividerType = dividerType;
    applyDividerType();
  }

  public void setLabels(String label1, String label2, String label3) {
    if (label1 != null)
      wheel1.setLabel(label1);
    if (label2 != null)
      wheel2.setLabel(label2);
    if (label3 != null)
      wheel3.setLabel(label3);
  }

  public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
    this.lineSpacing = lineSpacingMultiplier;
    applyLineSpacing();
  }

  private void applyDividerColor() {
    wheel1.setDividerColor(dividerColor);
    wheel2.setDividerColor(dividerColor);
    wheel3.setDividerColor(dividerColor);
  }

  private void applyDividerType() {
    wheel1.setDividerType(dividerType);
    wheel2.setDividerType(dividerType);
    wheel3.setDividerType(dividerType);
  }

  private void applyLineSpacing() {
    wheel1.setLineSpacingMultiplier(lineSpacing);
    wheel2.setLineSpacingMultiplier(lineSpacing);
    wheel3.setLineSpacingMultiplier(lineSpacing);
  }

  public void setLinked(boolean linked) {
    this.linked = linked;
  }

  /**
   * Gives each wheel its own list with no dependency between them. A null second or third list
   * hides that wheel and leaves its previous adapter in place.
   */
  public void setItems(List<T> optionsItems1, List<T> optionsItems2, List<T> optionsItems3) {
    wheel1.setAdapter(new WheelListAdapter(optionsItems1));
    wheel1 .setCurrentItem(0);

    if (optionsItems2 != null) {
      wheel2.setAdapter(new WheelListAdapter(optionsItems2));
    }
    // Re-applies the wheel's existing index to the adapter it now has.
    wheel2.setCurrentItem(wheel2.getCurrentItem());

    if (optionsItems3 != null) {
      wheel3.setAdapter(new WheelListAdapter(optionsItems3));
    }
    wheel3.setCurrentItem(wheel3.getCurrentItem());

    wheel1.setIsOptions(true);
    wheel2.setIsOptions(true);
    wheel3.setIsOptions(true);

    // Each handler reports the moved wheel's new index together with the other wheels' current
    // positions.
    if (linkageListener != null) {
      wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
          linkageListener.onOptionsSelectChanged(index, wheel2.getCurrentItem(), wheel3.getCurrentItem());
        }
      });
    }


    // 联动监听器
    if (optionsItems2 == null) {
      wheel2.setVisibility(View.GONE);
    } else {
      wheel2.setVisibility(View.VISIBLE);
      if (linkageListener != null) {
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
          @Override
          public void onItemSelected(int index) {
            linkageListener.onOptionsSelectChanged(wheel1.getCurrentItem(), index, wheel3.getCurrentItem());
          }
        });
      }
    }

    if (optionsItems3 == null) {
      wheel3.setVisibility(View.GONE);
    } else {
      wheel3.setVisibility(View.VISIBLE);
      if (linkageListener != null) {
        wheel3.setOnItemSelectedListener(new OnItemSelectedListener() {
          @Override
          public void onItemSelected(int index) {
            linkageListener.onOptionsSelectChanged(wheel1.getCurrentItem(), wheel2.getCurrentItem(), index);
          }
        });
      }
    }
  }

  public void setOptionsSelectListener(OnOptionsSelectChangeListener listener) {
    linkageListener = listener;
  }

  /**
   * The first child lists come from index 0 of each level, matching the first wheel being set to
   * 0. Any nested list that is given must therefore have at least one entry.
   */
  public void setLinkedItems(List<T> optionsItems1, List<List<T>> optionsItems2, List<List<List<T>>> optionsItems3) {
    items1 = optionsItems1;
    items2 = optionsItems2;
    items3 = optionsItems3;

    wheel1.setAdapter(new WheelListAdapter(optionsItems1)); // 设置第一级选项
    wheel1.setCurrentItem(0);// 初始化时显示的数据
    if (items2 != null) {
      wheel2.setAdapter(new WheelListAdapter(items2.get(0)));
    }
    wheel2.setCurrentItem(wheel2.getCurrentItem());
    if (items3 != null) {
      wheel3.setAdapter(new WheelListAdapter(items3.get(0).get(0))); // 设置第三级选项
    }
    wheel3.setCurrentItem(wheel3.getCurrentItem());

    wheel1.setIsOptions(true);
    wheel2.setIsOptions(true);
    wheel3.setIsOptions(true);

    // A null level hides its wheel, so passing only the first list gives a single-wheel picker.
    if (items2 == null) {
      wheel2.setVisibility(View.GONE);
    } else {
      wheel2.setVisibility(View.VISIBLE);
    }
    if (items3 == null) {
      wheel3.setVisibility(View.GONE);
    } else {
      wheel3.setVisibility(View.VISIBLE);
    }

    // 联动监听器
    listener1 = new OnItemSelectedListener() {
      @Override
      public void onItemSelected(int index) {
        if (items2 == null) {
          if (linkageListener != null) {
            linkageListener.onOptionsSelectChanged(wheel1.getCurrentItem(), 0, 0);
          }
          return;
        }
        int opt2Select = 0;
        if (!resetPosition) {
          opt2Select = wheel2.getCurrentItem();
          // Example: with the second wheel at 5 and a new sublist of 3 entries, the position
          // becomes 2.
          if (opt2Select >= items2.get(index).size() - 1) {
            opt2Select = items2.get(index).size() - 1;
          }
        }
        wheel2.setAdapter(new WheelListAdapter(items2.get(index)));
        wheel2.setCurrentItem(opt2Select);

        if (items3 != null) {
          listener2.onItemSelected(opt2Select);
        } else if (linkageListener != null) {
          linkageListener.onOptionsSelectChanged(index, opt2Select, 0);
        }
      }
    };

    // Handles a move of the second wheel, or a call from listener1 with the newly chosen second
    // position. It reloads the third wheel's list for the current first and second positions and
    // reports all three positions.
    listener2 = new OnItemSelectedListener() {
      @Override
      public void onItemSelected(int index) {
        if (items3 != null) {
          // 解决分级选项第一项不变,第二项变化导致的数组越界问题
          int opt1Select = wheel1.getCurrentItem();
          // The first and second positions are each clamped to the last valid index of their list
          // before the third-level sublist is read.
          opt1Select = opt1Select >= items3.size() - 1 ? items3.size() - 1 : opt1Select;
          index = index >= items2.get(opt1Select).size() - 1 ?
                  items2.get(opt1Select).size() - 1 : // 数组越界；
                  index;

          int opt3Select = 0;
          // 判断滚动位置是否有变化
          if (!resetPosition) {
            opt3Select = wheel3.getCurrentItem();
            opt3Select = opt3Select >= items3.get(opt1Select).get(index).size() - 1 ? items3.get(opt1Select).get(index).size() - 1 : opt3Select;
          }

          wheel3.setAdapter(new WheelListAdapter(items3.get(wheel1.getCurrentItem()).get(index)));
          wheel3.setCurrentItem(opt3Select);// 初始化时显示的数据

          if (linkageListener != null) {
            linkageListener.onOptionsSelectChanged(wheel1.getCurrentItem(), index, opt3Select);
          }
        } else {
          if (linkageListener != null) {
            linkageListener.onOptionsSelectChanged(wheel1.getCurrentItem(), index, 0);
          }
        }
      }
    };
    // 添加联动监听
    if (optionsItems1 != null && linked) {
      wheel1.setOnItemSelectedListener(listener1);
    }
    if (optionsItems2 != null && linked) {
      wheel2.setOnItemSelectedListener(listener2);
    }
    if (optionsItems3 != null && linked && linkageListener != null) {
      wheel3.setOnItemSelectedListener(new OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
          linkageListener.onOptionsSelectChanged(wheel1.getCurrentItem(), wheel2.getCurrentItem(), index);
        }
      });
    }
  }
}
