package net.melvetec;

import java.io.File;
import java.util.ArrayList;

public class ImgDonwloader extends Thread {
	
	private String name;
	private String url;
	
	public ImgDonwloader(String name, String url) {
		this.name = name;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			Utility.saveImageFile(this.url, this.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		
		ArrayList<String> urls = new ArrayList<>();
		
		urls.add("https://img1.fpassets.com/is/image/FreePeople/37347309_001_c?$product$&wid=602");
		urls.add("https://img1.fpassets.com/is/image/FreePeople/36156354_016_0?$product$&wid=602");
		urls.add("https://img1.fpassets.com/is/image/FreePeople/37347309_001_a?$product$&wid=602");
		
		urls.add("https://www.fentetra.com/images/items/17/17065757BH_14_f.jpg?impolicy=crop&width=750&height=1000");
		
		download(urls, System.getProperty("user.home") + File.separator + "Desktop" + File.separator);
	}
	
	public static void download(ArrayList<String> urls, String pathName) throws InterruptedException {

		int num = 0;
		ArrayList<ImgDonwloader> threads = new ArrayList<>();
		
		for(int i = 0; i < urls.size(); i++) {
			num++;
			// Files are named a01.jpg through a09.jpg, then a10.jpg and up. pathName is joined
			// as-is, so it must end with a separator.
			ImgDonwloader t1 = new ImgDonwloader(pathName + "a" + (num < 10? "0" + num:num) + ".jpg", urls.get(i));
			// Each URL gets its own thread, and this returns once every thread has ended. Failures
			// are only printed.
			t1.start();
			threads.add(t1);
		}
		for (ImgDonwloader thread : threads) {
			thread.join();
		}
	}
}
