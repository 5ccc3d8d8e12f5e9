parcelable Bundle;
