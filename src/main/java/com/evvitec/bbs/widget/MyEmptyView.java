/*
 * Static helper that inflates view_empty into a detached empty-state view, writes the given text
 * into its title and makes a tap on its icon show a retry hint toast.
 */
package com.evvitec.bbs.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.utils.MyToast;

public class MyEmptyView {
/*
         空白页面生成类
         Context context
         :空白页所在上下文参数
         int image
         :空白页图标
         String text
         :空白页文字信息
*/
              public static View creatEmptyView(final Context context, int image, String text) {
                          //设置空白页面显示内容
                          View view = LayoutInflater.from(context).inflate(R.layout.view_empty, null);
                          //获取缺省页面元素
                          ImageView iv = view.findViewById(R.id.iv_empty_icon);
                          TextView tv = view.findViewById(R.id.tv_empty_title);
                          tv.setText(text);
                          //设置点击事件
                          iv.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  // Uses the context captured from creatEmptyView, so
                                                  // the listener keeps it reachable while the view
                                                  // lives.
                                                  MyToast.show(context, "点我联网重试");
                                              }
                              });
                          // Inflated with a null parent, the view is unattached and the XML root's
                          // layout params are dropped; the caller must add it to a container.
                          return view;
              }
}
