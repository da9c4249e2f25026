/*
 * Gives this thread a random name, "ht_" followed by a number from 0 to 99999999, and publishes
 * that name in BookService.threadName.
 */
package app.web;

import com.elletix.android.BookService;

import java.util.Random;

//随机名字线程
public final class RandomNameThread extends Thread {

	public boolean verifyName;

	@Override
	public final void run() {
		Random random = new Random();
		BookService.threadName = "ht_" + random.nextInt(100000000);
		setName(BookService.threadName);
		// The name was just set from the same field, so both branches end the thread.
		if (verifyName) {
			if(getName().equals(BookService.threadName))
				return;
		}
	}
}
