// 代替签名板库的小实现：手指在画板上签名，保存成图片文件，路径放在结果 Intent 的 "path" 里返回
package android.king.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 传入：crop（是否只保留签了字的区域，默认 false）、format（"PNG" 或 "JPEG"，默认 PNG）。
 * 传出：RESULT_OK 与 path（保存的图片文件路径）；取消时 RESULT_CANCELED。
 */
public class PaintActivity extends Activity implements View.OnClickListener {

    private PaintView paintView;
    private TextView tvClear;
    private TextView tvCancel;
    private TextView tvSave;
    private boolean crop;
    private String format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crop = getIntent().getBooleanExtra("crop", false);
        format = getIntent().getStringExtra("format");
        if (format == null) format = "PNG";
        setContentView(buildLayout());
    }

    /** 界面在代码里搭：上面一排按钮，下面是画板 */
    private View buildLayout() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        tvCancel = barButton("取消", density);
        tvClear = barButton("清除", density);
        tvSave = barButton("保存", density);
        TextView title = new TextView(this);
        title.setText("请签名");
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        bar.addView(tvCancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvClear);
        bar.addView(tvSave);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));

        paintView = new PaintView(this);
        paintView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        int margin = (int) (10 * density);
        lp.setMargins(margin, margin, margin, margin);
        root.addView(paintView, lp);
        return root;
    }

    private TextView barButton(String text, float density) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * density);
        tv.setPadding(pad, 0, pad, 0);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setOnClickListener(this);
        return tv;
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == tvClear) {
            paintView.clear();
        } else if (v == tvSave) {
            save();
        }
    }

    private void save() {
        if (paintView.isEmpty()) {
            Toast.makeText(this, "请先签名", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean jpeg = "JPEG".equalsIgnoreCase(format) || "JPG".equalsIgnoreCase(format);
        Bitmap bitmap = paintView.getSignature(crop, jpeg ? Color.WHITE : Color.TRANSPARENT);
        File dir = getExternalFilesDir("signature");
        if (dir == null) dir = new File(getFilesDir(), "signature");
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, "sign_" + System.currentTimeMillis() + (jpeg ? ".jpg" : ".png"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存签名失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        Intent data = new Intent();
        data.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /** 画板：手指划过处画黑色笔迹 */
    static class PaintView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /** 签过字的范围，裁剪时用 */
        private final RectF bounds = new RectF();
        private Bitmap bitmap;
        private Canvas bitmapCanvas;
        private float lastX;
        private float lastY;
        private boolean empty = true;

        PaintView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w <= 0 || h <= 0) return;
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            if (old != null) bitmapCanvas.drawBitmap(old, 0, 0, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.reset();
                    path.moveTo(x, y);
                    // 只点一下也留一个点
                    path.lineTo(x + 0.1f, y + 0.1f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    path.lineTo(x, y);
                    if (bitmapCanvas != null) bitmapCanvas.drawPath(path, paint);
                    RectF r = new RectF();
                    path.computeBounds(r, true);
                    if (empty) bounds.set(r);
                    else bounds.union(r);
                    empty = false;
                    path.reset();
                    break;
                default:
                    return false;
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            if (bitmap != null) bitmap.eraseColor(Color.TRANSPARENT);
            empty = true;
            invalidate();
        }

        /** 签名图：background 为底色；crop 时只留签字范围外加一圈笔宽的边 */
        Bitmap getSignature(boolean crop, int background) {
            int left = 0;
            int top = 0;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (crop) {
                int pad = (int) paint.getStrokeWidth() * 2;
                left = Math.max(0, (int) bounds.left - pad);
                top = Math.max(0, (int) bounds.top - pad);
                width = Math.min(bitmap.getWidth(), (int) bounds.right + pad) - left;
                height = Math.min(bitmap.getHeight(), (int) bounds.bottom + pad) - top;
            }
            Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(background);
            canvas.drawBitmap(bitmap, -left, -top, null);
            return result;
        }
    }
}
