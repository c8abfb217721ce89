package tech.seltabex;

import d.i.c.b_2;

/**
 * The app's own file provider class.
 * */
public class NbCoreFileProvider extends b_2 {
}
