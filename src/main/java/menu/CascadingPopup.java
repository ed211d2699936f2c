package menu;

import android.os.Handler;
import android.os.Looper;

import app.task.PopupController;

import java.util.ArrayList;
import java.util.List;

// The cascading popup whose hover callback is HttpDataSource kind 7 (new HttpDataSource(PopupController)).
public final class CascadingPopup implements PopupController {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<ShownMenuInfo> showingMenus = new ArrayList<>();
}
