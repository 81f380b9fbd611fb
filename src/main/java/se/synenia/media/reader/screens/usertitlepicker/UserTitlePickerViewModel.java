/*
 * Backs the title picker. The constructor reads the user's current title selection once and turns
 * the TitleManager's stream of title options into display rows, marking the selected one.
 * titleClicked asks the TitleManager to store a new selection. Its result is turned into either a
 * close event or an error message, and both are sent on subjects that the dialog observes on the
 * main thread.
 */
package se.synenia.media.reader.screens.usertitlepicker;

import android.app.Application;

import java.util.List;
import java.util.Objects;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.AutoDisposeViewModel;

import io.reactivex.rxjava3.core.Observable;
import autodispose2.ObservableSubscribeProxy;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.core.CompletableSource;
import autodispose2.AutoDisposeConverter;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.lifecycle.LifecycleScopes;

import unnamed.ValueMapper;

public class UserTitlePickerViewModel extends AutoDisposeViewModel {
    public final Observable<List<DisplayTitle>> titlesFlow;
    public Observable<String> errorStream;
    /**
     * The subjects stay private, and hide() exposes them as plain observables, so only this class
     * can emit on them.
     */
    private PublishSubject errorSubject = PublishSubject.create();
    private PublishSubject closePageSubject = PublishSubject.create();
    public final Observable<Object> closePageEffect;
    private TitleManager titleManager;

    public UserTitlePickerViewModel(Application application) {
        super(application);
        // Shared TitleManager instance; every read and write of the selection goes through it.
        this.titleManager = TitleManagerImpl.getInstance();
        // Errors and close events go out through subjects and are delivered on the scheduler from
        // AndroidSchedulers, so subscribers get them there.
        errorStream = errorSubject.hide().observeOn(AndroidSchedulers.mainThread());
        closePageEffect = closePageSubject.hide().observeOn(AndroidSchedulers.mainThread());
        UserTitleSelection userTitle = titleManager.getUserTitle();
        // When no title is selected the id is -1, so no row is marked unless a title really has id
        // -1.
        int selectedId = (userTitle instanceof UserTitleSelection.SelectedTitle)
                               ? ((UserTitleSelection.SelectedTitle) userTitle).titleId
                               : -1;

        // selectedId is fixed at construction, so the mapped rows keep that selection until a new
        // view model is made.
        this.titlesFlow = titleManager.observeUserPreferredTitleOptions().<List<DisplayTitle>>map(new ValueMapper(selectedId, 1)).observeOn(AndroidSchedulers.mainThread());
    }

    // Entry points used by the mapping and result callbacks.
    public static void onTitleResult(UserTitlePickerViewModel model, DataResult result) {
        model.handleTitleClickResult(result);
    }

    public static DisplayTitle toDisplayTitle(int selectedId, Title title) {
        return createDisplayTitle(selectedId, title);
    }

    public static List toDisplayTitles(int selectedId, List titles) {
        return convertTitles(selectedId, titles);
    }

    @Override
    public CompletableSource requestScope() {
        // The scope comes from this view model's own lifecycle, and titleClicked ties its
        // subscription to it.
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    public void titleClicked(DisplayTitle item) {
        // The new selection is built from the clicked row's id only; its name and isSelected are
        // not sent.
        Observable flow = titleManager.setUserTitle(new UserTitleSelection.SelectedTitle(item.id));
        AutoDisposeConverter provider = AutoDispose.autoDisposable(this);
        ((ObservableSubscribeProxy) provider.apply(flow)).subscribe(result -> onTitleResult(this, (DataResult) result));
    }

    private static DisplayTitle createDisplayTitle(int selectedId, Title title) {
        // For example, with selectedId 7 a title with id 7 gets isSelected true and every other
        // title gets false.
        return new DisplayTitle(title, title.getId() == selectedId);
    }

    private static List convertTitles(int selectedId, List titles) {
        // Converts each element of the list through toDisplayTitle, using the same selectedId for
        // all of them.
        return ArrayUtils.convert(titles, title -> toDisplayTitle(selectedId, (Title) title));
    }

    private void handleTitleClickResult(DataResult result) {
        // Success emits true on the close subject, which the dialog answers by dismissing itself.
        // Any other result sends a toast text instead.
        if (result.indicatesSuccess()) {
            closePageSubject.onNext(true);
        } else {
            // The application context is used because a view model holds no Activity to fetch
            // resources from.
            String errorText = SyneniaReaderApplication.getContext().getString(R.string.toastmsg_request_failed);
            errorSubject.onNext(errorText);
        }
    }

    /**
     * An immutable row model. equals and hashCode cover all three fields, so the same title
     * differs once its selected flag changes.
     */
    public static class DisplayTitle {
        public DisplayTitle(int id, String name, boolean isSelected) {
            this.id = id;
            this.name = name;
            this.isSelected = isSelected;
        }

        public DisplayTitle(Title title, boolean isSelected) {
            this.id = title.getId();
            this.name = title.getName();
            this.isSelected = isSelected;
        }

        public final int id;
        public final String name;
        public final boolean isSelected;

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            DisplayTitle that = (DisplayTitle) object;
            return id == that.id && isSelected == that.isSelected && Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, name, isSelected);
        }
    }
}
