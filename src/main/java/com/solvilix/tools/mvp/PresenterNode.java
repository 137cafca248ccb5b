/*
 * A tree node that maps each Factory subinterface to one Factory instance. addPresenter works out
 * the key with resolveKey, and a later factory with the same key replaces the earlier one. Both
 * lookups climb parent links to the root, then search depth first: the node's own map, then each
 * child. destroy drops the links and maps, after which adds are ignored and the node yields
 * nothing. The parent link is set in the constructor and child links are set by addChild, each on
 * its own. A node is reached from the root only through addChild.
 */
package com.solvilix.tools.mvp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PresenterNode {

    private PresenterNode parent;
    private Set<PresenterNode> children;
    private Map<Class<Factory>, Factory> presenters;

    public PresenterNode(PresenterNode parent) {

        children = new HashSet<>();
        presenters = new HashMap<>();
        this.parent = parent;
    }

    public void addChild(PresenterNode child) {

        if (children != null) {
            children.add(child);
        }
    }

    public void destroy() {

        parent = null;
        if (children != null) {
            children.clear();
            children = null;
        }
        if (presenters != null) {
            presenters.clear();
            presenters = null;
        }
    }

    public void addPresenter(Factory<?, ?> presenter) {

        if (presenter == null) {
            return;
        }
        Class<Factory> key = resolveKey(presenter.getClass());
        if (key == null) {
            return;
        }
        if (presenters != null) {
            presenters.put(key, presenter);
        }
    }

    public <T extends Factory> T getPresenter(Class<T> clazz) {

        return getRoot().findPresenter(clazz);
    }

    private <T extends Factory> T findPresenter(Class<T> clazz) {

        Factory result = null;
        if (presenters != null) {
            // The lookup uses the exact class, so the argument must be the subinterface itself,
            // such as ViewFactory.class, not the implementing class.
            result = presenters.get(clazz);
        }
        if (result == null && children != null) {
            // Children are visited in HashSet order, so if several subtrees hold the same key,
            // which one is returned is not fixed.
            for (PresenterNode presenter : children) {
                result = presenter.findPresenter(clazz);
                if (result != null) {
                    break;
                }
            }
        }
        return (T) result;
    }

    public <T extends Factory> List<T> getPresenters(Class<T> clazz) {

        return getRoot().findAllPresenters(clazz);
    }

    private PresenterNode getRoot() {

        if (parent != null) {
            return parent.getRoot();
        }
        return this;
    }

    private <T extends Factory> List<T> findAllPresenters(Class<T> clazz) {

        // Collects at most one factory per node, this node's first and then each child's subtree.
        List<T> result = new ArrayList<>();
        if (presenters != null) {
            Factory presenter = presenters.get(clazz);
            if (presenter != null) {
                result.add((T) presenter);
            }
        }
        if (children != null) {
            for (PresenterNode child : children) {
                result.addAll(child.findAllPresenters(clazz));
            }
        }
        return result;
    }

    /**
     * Finds the first interface extending {@link Factory} in the type hierarchy of the given class.
     */
    @SuppressWarnings("unchecked")
    private Class<Factory> resolveKey(Class clazz) {

        // For example, an anonymous class that implements ViewFactory is not an interface itself.
        // Its interface list yields ViewFactory, which matches here. A class that implements
        // Factory directly gets Factory itself as its key.
        if (clazz.isInterface()) {
            if (Factory.class.isAssignableFrom(clazz)) {
                return clazz;
            }
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            Class<Factory> result;
            // Declared interfaces are searched before the superclass, in declaration order, and
            // the first match wins.
            for (Class i : interfaces) {
                result = resolveKey(i);
                if (result != null) {
                    return result;
                }
            }
        }
        if (clazz.getSuperclass() != null) {
            return resolveKey(clazz.getSuperclass());
        }
        return null;
    }
}
