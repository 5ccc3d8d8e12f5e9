package card;

public interface SwipeListener {
	void onStatus(int status);
}
