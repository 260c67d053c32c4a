/*
 * Adapter for a list of VhcPositionVo vehicles: getView inflates item_che only when no recycled
 * view is offered, caches its image and thirteen text views in a ViewHolder, then fills them from
 * the item at that position. The icon comes from judgeCheStatusImage, which picks a drawable by
 * status text, speed and heading. The texts show getCphm and labelled values such as driver, speed
 * in km/h, fix and server times, state, sensor alert, and a location split at its first period.
 * Type-4 vehicles swap the load, unload and trip lines for a day-area line, and getFangXiang maps
 * the same heading sectors to compass labels.
 */
package com.dalterix.lvsezhongyang.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.Entity.VhcPositionVo;

import java.util.List;

public class ShouYeCheBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<VhcPositionVo> mList;
    private Boolean isAdmin;

    public ShouYeCheBaseAdapter(Context mContext, List<VhcPositionVo> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_che, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_che_image);
            holder.textView1 = (TextView) convertView.findViewById(R.id.item_che_text1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.item_che_text2);
            holder.textView3 = (TextView) convertView.findViewById(R.id.item_che_text3);
            holder.textView4 = (TextView) convertView.findViewById(R.id.item_che_text4);
            holder.textView5 = (TextView) convertView.findViewById(R.id.item_che_text5);
            holder.textView6 = (TextView) convertView.findViewById(R.id.item_che_text6);
            holder.textView7 = (TextView) convertView.findViewById(R.id.item_che_text7);
            holder.textView8 = (TextView) convertView.findViewById(R.id.item_che_text8);
            holder.textView9 = (TextView) convertView.findViewById(R.id.item_che_text9);
            holder.textView10 = (TextView) convertView.findViewById(R.id.item_che_text10);
            holder.textView11 = (TextView) convertView.findViewById(R.id.item_che_text11);
            holder.textView12 = (TextView) convertView.findViewById(R.id.item_che_text12);
            holder.textView13 = (TextView) convertView.findViewById(R.id.item_che_text13);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getVeo() is passed both as the current speed and as topSpeed, so the sud > topSpeed test
        // in judgeCheStatusImage is false here and a moving vehicle gets an orange, blue or green
        // arrow, never red. getDirect() supplies the heading in degrees.
        holder.imageView.setImageResource(judgeCheStatusImage(mList.get(position).getCstate(), mList.get(position).getVeo().floatValue(), mList.get(position).getDirect(), mList.get(position).getVeo().floatValue()));
        holder.textView1.setText(mList.get(position).getCphm());
        holder.textView2.setText("司机姓名: " + mList.get(position).getXingming());
        holder.textView3.setText("司机电话: " + mList.get(position).getDianhua());
        holder.textView4.setText("速度: " + mList.get(position).getVeo() + "km/h");
        holder.textView5.setText("定位时间: " + mList.get(position).getGps_time());
        holder.textView6.setText("服务器时间: " + mList.get(position).getServer_time());
        holder.textView7.setText("车辆状态: " + mList.get(position).getCstate());
        // Vehicles whose type id is 4 show only the day-area line; every other type shows load,
        // unload sum and trip count instead. Both branches set visibility on all four views
        // because a recycled row may still carry the other type's visibility settings.
        if(mList.get(position).getVhcTypeId() != 4){
			holder.textView8.setVisibility(View.VISIBLE);
			holder.textView9.setVisibility(View.VISIBLE);
	        holder.textView10.setVisibility(View.VISIBLE);
			holder.textView8.setText("当前载重量: " + mList.get(position).getOil1() + "吨");
	        holder.textView9.setText("当天卸料量: " + mList.get(position).getStartWeightSum() + "吨");
	        holder.textView10.setText("运输趟次: " + mList.get(position).getTangCount() + "次");
	        holder.textView13.setVisibility(View.GONE);
		}else{
			holder.textView8.setVisibility(View.GONE);
			holder.textView9.setVisibility(View.GONE);
	        holder.textView10.setVisibility(View.GONE);
	        holder.textView13.setVisibility(View.VISIBLE);
			holder.textView13.setText("今日亩数: " + mList.get(position).getDayArea() + "亩");
		}
        holder.textView11.setText("传感器状态: " + mList.get(position).getAlert());
        // Break the location text onto a new line at the first period
        StringBuilder stringBuilder = new StringBuilder(mList.get(position).getPosinfo());
        // Only the first period is replaced by a CRLF line break, e.g. "A.B.C" becomes A, a new
        // line, then "B.C"; text with no period is shown unchanged, and getPosinfo() must be
        // non-null for the StringBuilder.
        int dotIndex = stringBuilder.indexOf(".");
        if (dotIndex > -1) {
            stringBuilder.replace(dotIndex, dotIndex + 1, "\r\n");
        }
        holder.textView12.setText("位置: " + stringBuilder);
        return convertView;
    }

    /**
     * Turns a heading in degrees into a compass label; status must be non-null. Status text is
     * checked first: a status containing 停车 gives 停车, one containing 不在线 gives 无. Otherwise speed
     * is rounded to one decimal, so 0.04 prints as "0.0" and also counts as stopped. The rest
     * splits 0–360 into eight sectors, north covering 0–27 and 333–360 and the others 35 to 55
     * degrees wide. For example, 100 gives 正东 and 250 gives 正西, while headings outside 0–360 give
     * 无.
     */
    private String getFangXiang(double sud, String status, int fangxiangjiaodu) {
        if (status.contains("停车")) {
            return "停车 ";
        }
        if (status.contains("不在线")) {
            return "无 ";
        }
        String speedStr;
        speedStr = String.format("%.1f", sud);
        if (speedStr.equals("0.0")) {
            return "停车 ";
        } else if ((fangxiangjiaodu >= 0 && fangxiangjiaodu < 28) || (fangxiangjiaodu >= 333 && fangxiangjiaodu <= 360)) {
            return "正北 ";
        } else if (fangxiangjiaodu >= 28 && fangxiangjiaodu < 63) {
            return "东北 ";
        } else if (fangxiangjiaodu >= 63 && fangxiangjiaodu < 118) {
            return "正东 ";
        } else if (fangxiangjiaodu >= 118 && fangxiangjiaodu < 153) {
            return "东南 ";
        } else if (fangxiangjiaodu >= 153 && fangxiangjiaodu < 208) {
            return "正南 ";
        } else if (fangxiangjiaodu >= 208 && fangxiangjiaodu < 243) {
            return "西南";
        } else if (fangxiangjiaodu >= 243 && fangxiangjiaodu < 288) {
            return "正西 ";
        } else if (fangxiangjiaodu >= 288 && fangxiangjiaodu < 333) {
            return "西北 ";
        } else {
            return "无 ";
        }
    }

    /**
     * Picks a drawable for a vehicle from status text, speed and heading. A null or empty status,
     * or one containing 不在线 or 车辆已过期, gives notonline. A stationary vehicle gets a stop icon. A
     * moving one gets an arrow for one of eight 45-degree steps, using the same heading sectors as
     * getFangXiang, coloured orange for 定位无效, blue for 反转, red when sud exceeds topSpeed and green
     * otherwise, checked in that order. For example, a status without those markers, speed 30,
     * heading 50 and topSpeed 60 gives green_45.
     */
    private int judgeCheStatusImage(String status, double sud, int fangxiangjiaodu, double topSpeed) {
        if (status != null && !"".equals(status) && status.indexOf("不在线") <= -1 && status.indexOf("车辆已过期") <= -1) {
            // Exact comparison with zero: a speed of 0.01 is treated as moving and gets an arrow.
            // Stop icons follow their own priority, 定位无效 before 反转 before 点火.
            if (sud == 0) {
                if (status.indexOf("定位无效") > -1) {
                    return R.drawable.orange_stopg;
                } else if (status.indexOf("反转") > -1) {
                    return R.drawable.reverse;
                } else if (status.indexOf("点火") > -1) {
                    return R.drawable.stopg;
                } else {
                    return R.drawable.stop;
                }
            }
            // Sector bounds match getFangXiang exactly, including the split north sector on both
            // sides of 0.
            if ((fangxiangjiaodu >= 0 && fangxiangjiaodu < 28) || (fangxiangjiaodu >= 333 && fangxiangjiaodu <= 360)) {
                if (status.indexOf("定位无效") > -1) {
                    return R.drawable.orange_0;
                } else if (status.indexOf("反转") > -1) {
                    return R.drawable.blue_0;
                } else if (sud > topSpeed) {
                    return R.drawable.red_0;
                } else {
                    return R.drawable.green_0;
                }
            } else if (fangxiangjiaodu >= 28 && fangxiangjiaodu < 63) {
                if (status.indexOf("定位无效") > -1) {
                    return R.drawable.orange_45;
                } else if (status.indexOf("反转") > -1) {
                    return R.drawable.blue_45;
                } else if (sud > topSpeed) {
                    return R.drawable.red_45;
                } else {
                    return R.drawable.green_45;
                }
            } else if (fangxiangjiaodu >= 63 && fangxiangjiaodu < 118) {
                if (status.indexOf("定位无效") > -1) {
                    return R.drawable.orange_90;
                } else if (status.indexOf("反转") > -1) {
                    return R.drawable.blue_90;
                } else if (sud > topSpeed) {
                    return R.drawable.red_90;
                } else {
                    return R.drawable.green_90;
                }
            } else if (fangxiangjiaodu >= 118 && fangxiangjiaodu < 153) {
                if (status.indexOf("定位无效") > -1) {
                    return R.drawable.orange_135;
                } else if (status.indexOf("反转") > -1) {
                    return R.drawable.blue_135;
                } else if (sud > topSpeed) {
                    return R.drawable.red_135;
                } else {
                    return R.drawable.green_135;
                }
            } else if (fangxiangjiaodu >= 153 && fangxiangjiaodu < 208) {
                if (status.indexOf("定位无效") > -1) {
                    return R.drawable.orange_180;
                } else if (status.indexOf("反转") > -1) {
                    return R.drawable.blue_180;
                } else if (sud > topSpeed) {
                    return R.drawable.red_180;
                } else {
                    return R.drawable.green_180;
                }
            } else if (fangxiangjiaodu >= 208 && fangxiangjiaodu < 243) {
                if (status.indexOf("定位无效") > -1) {
                    return R.drawable.orange_225;
                } else if (status.indexOf("反转") > -1) {
                    return R.drawable.blue_225;
                } else if (sud > topSpeed) {
                    return R.drawable.red_225;
                } else {
                    return R.drawable.green_225;
                }
            } else if (fangxiangjiaodu >= 243 && fangxiangjiaodu < 288) {
                if (status.indexOf("定位无效") > -1) {
                    return R.drawable.orange_270;
                } else if (status.indexOf("反转") > -1) {
                    return R.drawable.blue_270;
                } else if (sud > topSpeed) {
                    return R.drawable.red_270;
                } else {
                    return R.drawable.green_270;
                }
            } else if (fangxiangjiaodu >= 288 && fangxiangjiaodu < 333) {
                if (status.indexOf("定位无效") > -1) {
                    return R.drawable.orange_315;
                } else if (status.indexOf("反转") > -1) {
                    return R.drawable.blue_315;
                } else if (sud > topSpeed) {
                    return R.drawable.red_315;
                } else {
                    return R.drawable.green_315;
                }
            }
        }

        // Reached for an offline, expired, null or empty status, and also for a moving vehicle
        // whose heading lies outside 0–360, such as -1 or 400.
        return R.drawable.notonline;
    }

    /**
     * Caches the image and thirteen text views of one inflated item_che row, stored as the row's
     * tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13;
    }

}
