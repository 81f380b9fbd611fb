/*
 * Builds a classifier's display name. An nh4 classifier is rendered by the renderer. Any other
 * classifier has its name joined with the names of the chain of w00 values reached through m_3.
 */
package unnamed;

import java.util.ArrayList;

public final class u10 implements w10 {
    public static final u10 a = new u10();

    @Override
    public final String a(r10 classifier, zk0 renderer) {
        cl5.j(renderer, "renderer");
        if (!(classifier instanceof nh4)) {
            fg0 current = classifier;
            ArrayList arrayList = new ArrayList();
            // The first name is always taken. The loop keeps going while m_3 returns a w00, so a
            // classifier whose m_3 gives one w00 contributes two names.
            do {
                arrayList.add(current.getName());
                current = current.m_3();
            } while (current instanceof w00);
            return ar5.Y(new lm3(arrayList));
        }
        cl2 name = ((nh4) classifier).getName();
        cl5.i(name, "classifier.name");
        return renderer.L(name, false);
    }
}
