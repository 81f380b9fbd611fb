package se.synenia.media.reader.widget.startpage;

import se.synenia.media.reader.thread.EventBus;

/**
 * A start page component that reports when its content is finished, so a parent component can
 * wait for all its children.
 */
public abstract class StartPageProgressComponent extends StartPageComponent {

    private boolean finished = false;

    public boolean isFinished() {
        return finished;
    }

    /**
     * Becoming finished posts a ComponentProgressEvent for this component.
     */
    public void setFinished(boolean finished) {
        // The event is posted only on a change from unfinished to finished. Setting true again, or
        // setting false, posts nothing.
        boolean changed = this.finished != finished;
        this.finished = finished;
        if (changed && finished) {
            EventBus.getDefault().post(new ComponentProgressEvent(this));
        }
    }

    public void registerOnEventBus() {
        // Checked first, so calling this more than once registers the component only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterOnEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
