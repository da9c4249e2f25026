package app.web;

import com.elletix.android.BookService;

import java.util.Random;

//随机名字线程
public final class RandomNameThread extends Thread {

	public boolean verifyName;

	@Override
	public final void run() {
		Random random = new Random();
		BookService.lastJumpUrl = "ht_" + random.nextInt(100000000);
		setName(BookService.lastJumpUrl);
		if (verifyName) {
			if(getName().equals(BookService.lastJumpUrl))
				return;
		}
	}
}
