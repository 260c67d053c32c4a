package ceshi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.PingTaiFuWuQi;

/** 测试共用：启动服务器替身；等后台线程的请求由 Handler 回到主线程 */
public final class CeShi {
    private CeShi() {
    }

    /** 启动本机的服务器替身（整个测试进程只启动一次），须在用到 PublicClass 之前 */
    public static void fuWuQi() {
        PingTaiFuWuQi.qiDong("stubs/standin/shuju.json");
    }

    /** 让主线程跑消息，直到条件成立（最多约 10 秒） */
    public static boolean dengDao(BooleanSupplier tiaojian) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (tiaojian.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
