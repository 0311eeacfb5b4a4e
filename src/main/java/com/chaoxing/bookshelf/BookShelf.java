/*
 * Gives the bookshelf screen its own activity class, adding nothing to ExtrasActivity.
 */
package com.chaoxing.bookshelf;

import com.gartetor.ui.ExtrasActivity;

public class BookShelf extends ExtrasActivity {
}
